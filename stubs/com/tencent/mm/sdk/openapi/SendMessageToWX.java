// Stand-in for the maker's messaging-app share request (com.tencent.mm.sdk.openapi): type 2, a
// message and the scene (0 = chat), put into the extras sent to the messaging app.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessage_scene", scene);
            if (message != null) {
                bundle.putString("_wxapi_message_title", message.title);
                bundle.putString("_wxapi_message_description", message.description);
                bundle.putByteArray("_wxapi_message_thumbdata", message.thumbData);
                if (message.mediaObject != null) {
                    bundle.putString("_wxapi_webpage_url", message.mediaObject.webpageUrl);
                }
            }
        }
    }
}
