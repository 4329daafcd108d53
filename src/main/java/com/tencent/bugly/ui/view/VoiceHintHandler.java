/*
 * Handler holding its VoiceHintWindow; the no-argument Handler constructor binds it to the looper
 * of the thread that builds the window, and handleMessage branches on msg.what.
 */
package com.tencent.bugly.ui.view;

import android.os.Handler;
import android.os.Message;

class VoiceHintHandler extends Handler {

	final VoiceHintWindow window;
	VoiceHintHandler(VoiceHintWindow window){
		super();
		this.window = window;
	}
	@Override
    public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
    	    {
    	    	case 0: 
    	    		
    	    		break;
    	    	case 1:
    	    		break;
    	    	default:	    		
    	    		break;
    	    	}
    }
}
