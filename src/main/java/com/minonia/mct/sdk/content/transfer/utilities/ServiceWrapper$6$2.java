/*
 * Runnable started by the server callback's getItemName. It opens the PIN activity as a new task,
 * clearing activities above it and reusing a top instance, with the generated PIN as the pin
 * extra.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Intent;

class ServiceWrapper$6$2 implements Runnable {

    ServiceWrapper$6$2(ServiceWrapper$6 this$0, String str) {

        outer = this$0;

        pin = str;
    }

    final ServiceWrapper$6 outer;

    final String pin;

    @Override
    public void run() {
        Intent trasfIntent = new Intent("com.minonia.p2p.ACTION_SERVER_PIN_ACTIVITY");
        trasfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        trasfIntent.putExtra("pin", pin);
        outer.wrapper.context.startActivity(trasfIntent);
    }
}
