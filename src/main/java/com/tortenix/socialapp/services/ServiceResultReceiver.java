package com.tortenix.socialapp.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.tortenix.socialapp.utils.ServiceReceiver;

/**
 * Travels in a service's intent and hands each result the service sends to the ServiceReceiver
 * set on it, on the Handler's thread.
 */
public class ServiceResultReceiver extends ResultReceiver {

    private ServiceReceiver receiver;

    public ServiceResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(ServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }
}
