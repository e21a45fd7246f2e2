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
			// host holds the nonce from updatePair. The request uses a 10000 timeout.
			outer.wrapper.client.authenticate(10000,
					host, new ServiceWrapper$1$5$1(this));
		}
	}
}
