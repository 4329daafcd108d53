// Stand-in for the maker's push class of this name (com.tencent.android.tpush): the data of one
// push broadcast, read by XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult extends XGPushMessageStandIn {
    XGPushShowedResult(Intent intent) {
        super(intent);
    }
}
