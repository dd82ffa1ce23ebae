package com.brivofen.bz.loreley.service.impl;

final class KeepAliveThread extends Thread {
    final ApiSrv apiSrv;
    KeepAliveThread(ApiSrv apiSrv){
    	this.apiSrv = apiSrv;
    }

	@Override
	public void run() {
        while (this.apiSrv.running) {
     
        	final int RetryNum = 75;
        	this.apiSrv.checkSession();
    		int retryCount = 0;
    		
        	// Sleeps 20 s per pass until connected or 76 passes (1520 s) go by, then runs
        	// checkSession again.
        	while(true) {
    			
        		try {
        			Thread.sleep(1000 * 20);
        		} catch (InterruptedException e){
            		// An interrupt ends this thread.
            		this.apiSrv.onConnectionLost();
            		this.apiSrv.startWorker();
                    return;
                    
        		} ;
        		
        		// the count is compared before it is increased
        		if(retryCount++ >= RetryNum || this.apiSrv.connected) {
        			break;
        		}
        	}
        	
        	
        }
        
    }
}
