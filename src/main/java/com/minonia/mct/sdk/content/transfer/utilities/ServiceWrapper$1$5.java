package com.minonia.mct.sdk.content.transfer.utilities;

class ServiceWrapper$1$5 implements Runnable{

	ServiceWrapper$1$5(ServiceWrapper$1 stub, String id, String nk) {
		outer = stub;
		host = id;
		port = nk;
	}

	final ServiceWrapper$1 outer;
	final String host;
	final String port;


	@Override
	public void run() {
		if(outer.wrapper.client != null) {
			// Asks the server to make a PIN; host holds the text from updatePair.
			outer.wrapper.client.generatePin(10000,
					host, new ServiceWrapper$1$5$1(this));
		}
	}
}
