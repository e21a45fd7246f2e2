package com.minonia.p2p.utilities;

import java.io.Serializable;
import java.text.DecimalFormat;

public class WireStatistic implements Serializable {
	private long CAPPED_SPEED = 1789;
	public WireStatistic() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param duration - milliseconds elapsed
	 * @param bytesTransferred - bytes transferred
	 */
	public WireStatistic( long duration, long bytesTransferred ) {
		record( duration, bytesTransferred );
	}
	
	public long getSpeedCap() {
		return CAPPED_SPEED;
	}
	
	public void setSpeedCap(long speedCap) {
		if ( speedCap > 1789 ) {
			this.CAPPED_SPEED = speedCap;
		}
	}
	
	/**
	 * Mark the time that a transaction has been marked
	 */
	public void beginOperation() {
		this.transactionStartTime = System.currentTimeMillis();
	}
	
	
	
	private void record( long duration, long bytesTransferred ) {
		if ( duration > 0 && ( (bytesTransferred / duration) > CAPPED_SPEED ) ) {
			msPerSession = msPerSession + duration;
			sessionBytes = sessionBytes + bytesTransferred;
		} else {
			msPerSession = msPerSession + 1;//add a tick;
			sessionBytes = sessionBytes + CAPPED_SPEED;
		}
		
	}
	
	
	/**
	 * Accumulated bytes recorded
	 * @return bytes
	 */
	public long getSessionBytes() {
		return sessionBytes;
	}
	
	/**
	 * Accumulate a measurement
	 * @param duration - milliseconds elapsed
	 * @param bytesTransferred - bytes transferred
	 */
	public synchronized void add( long duration, long bytesTransferred ) {
		record( duration, bytesTransferred );
	}

	/**
	 * Accumulate a measurement
	 * @param otherTransferStats - statistics to add
	 */
	public synchronized void add( WireStatistic otherTransferStats ) {
		record( otherTransferStats.msPerSession, otherTransferStats.sessionBytes );
	}
	
	public String getAverageTransferRate() {
		return getTransferRate( msPerSession, sessionBytes );
	}
	
	/**
	 * Return a human readable file size
	 * @param size - byte count
	 * @return the size with its unit
	 */
	public static String readableFileSize(long size) {
	    if (size <= 0) return "0";
	    final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.##").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}
	
	/**
	 * Get the transfer rate
	 * @param milliseconds
	 * @param byteCount
	 * @return the speed. (readable)
	 */
	String getTransferRate( long milliseconds, long byteCount ) {
		String result = "0 B/s";
		double seconds = milliseconds / 1000d;
		if ( seconds != 0 )
			result = readableFileSize( (long)( byteCount / seconds ) ) + "/s";
		return result;
	}
	
	public long getSessionTime() {
		return msPerSession;
	}	
	
	public void clear() {
		transactionStartTime = 0;
		sessionBytes = 0;
		msPerSession = 0;
		lastTransferTime = 0;
		lastTransferBytes = 0;
	}
	
	/**
	 * Log a single transaction.
	 * @param bytesTransferred - bytes transferred for this transaction
	 */
	public void commitOperation( long bytesTransferred ) {
		if ( transactionStartTime != 0 ) {
			this.lastTransferTime = System.currentTimeMillis() - transactionStartTime;
			this.lastTransferBytes = bytesTransferred;
			
			//Add the lastTransferBytes to the session bytes.
			this.sessionBytes = this.sessionBytes + bytesTransferred;
			//Add the transfer time of the last transaction to the session.
			this.msPerSession = this.msPerSession + this.lastTransferTime;
			this.transactionStartTime = 0;
		}
	}

	/**
	 * Mark the time that a transaction has been marked
	 */
	long transactionStartTime;
	/**
	 * elapsed milliseconds for the transfer session.
	 */
	long msPerSession;
	/**
	 * amount of data transferred during the session.
	 */
	long sessionBytes;
	
	long lastTransferTime;
	long lastTransferBytes;
	
	public long getBytesPerSecond() {
		long result = 0;
		if ( sessionBytes > 0 && msPerSession > 0 ) 
			result = (long)((double)sessionBytes / msPerSession * 1000);
		return result;
	}
	public long calculateMilliseconds( long byteCount ) {
		long result = 0;
		if ( sessionBytes > 0 && msPerSession > 0 && byteCount > 0 ) {
			double avgBPS = (double)sessionBytes / (double)msPerSession;
			result = (long)((byteCount) / ( avgBPS ));
		}
		return result;
	}
	
}//WireStatistic
