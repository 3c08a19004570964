/*
 * Runs a serial-port link: setPortConfig stores the port and baud rate, and open opens the port
 * and starts one ReadThread. That thread polls the port, appends every chunk to the shared
 * receiveBuffer, and while idle sends heartbeats or closes the link. sendData, open and close
 * synchronize on this instance. close stops the thread and reports DISCONNECTED to the listener on
 * a separate thread.
 */
package com.rscja.team.qcom.rs232utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IConnectionStatusChangedListener;
import com.rscja.team.qcom.buffer.ReceiveBuffer;
import com.rscja.team.qcom.serialportapi.SerialPortManager;
import com.rscja.team.qcom.socket.SocketManageUR4;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

public class UhfUartUR4Manage_qcom {
	private String tag = UhfUartUR4Manage_qcom.class.getSimpleName();
	
    private ReadThread readThread = null;
	private boolean connected=false;
	
	/**
	 * Milliseconds, compared against SystemClock.elapsedRealtime differences, so 20 * 1000 means
	 * 20 seconds without data.
	 */
	private int noDataTimeout=20 * 1000; 
	
	/**
	 * Created in the constructor, filled only by ReadThread, exposed through getReceiveBuffer and
	 * emptied by flushReceive.
	 */
	private ReceiveBuffer receiveBuffer;
	
	
	private String portName;
	private int baudRate;

	private boolean isOpen;

	/**
	 * Must be called before open, which returns false while portName is empty.
	 */
	public void setPortConfig(String portName,int baudRate ){
    	this.portName = portName;
    	this.baudRate = baudRate;
    }

    /**
     * Returns false without touching the port when it is not open; holding the monitor keeps a
     * send from overlapping open or close.
     */
    public boolean sendData(byte[] data){
    	synchronized (this) {
    		LogUtility_qcom.myLogDebug(tag,"sendData isOpen="+isOpen);
			if(!isOpen) return false;
			boolean reuslt = serialPort.send(data);
			LogUtility_qcom.myLogDebug(tag,"sendData reuslt="+reuslt);
			return reuslt;
		}
    }

	private SerialPortManager serialPort = SerialPortManager.getInstance();
	
	class ReadThread extends Thread {
		private Object lock = new Object();
		private boolean stopRequested = false;
		
		private long lastReceiveTime=SystemClock.elapsedRealtime();
		private long lastHeartbeatTime=SystemClock.elapsedRealtime();
		
		/**
		 * The flag is set before notifyAll so that a thread woken from its 10 ms wait sees it and
		 * leaves the loop.
		 */
		public void requestStop(){
			stopRequested = true;
			synchronized (lock) {
				lock.notifyAll();
			}
		}
		
		@Override
		public void run() {
			LogUtility_qcom.myLogDebug(tag, "ReadThread begin...");
			
			while (!stopRequested) {
				byte[] data = serialPort.receive();
				// After data arrives the loop continues at once, skipping the idle checks and the
				// wait, so bursts are read back to back.
				if(data!=null && data.length>0){
					lastReceiveTime=SystemClock.elapsedRealtime();
					receiveBuffer.append(data);
					if(LogUtility_qcom.isDebug()){
						LogUtility_qcom.myLogDebug(tag,"ReceiveRunnable RS232.receive="+StringUtility.bytes2HexString(data));
					}
					continue;
				}
				if(checkConnectState!=null){
					// Not inventorying and no data for too long: drop the connection
					if(!checkConnectState.isInventorying() && SystemClock.elapsedRealtime() - lastReceiveTime > noDataTimeout){
						LogUtility_qcom.myLogDebug(tag,"ReceiveRunnable 20秒没有数据返回断开连接.");
						close();
						// Example: 6 s without data and the last heartbeat 4 s ago, so one is
						// sent; the next can go out only after another 3 s. During inventory the
						// heartbeat is a single 0x00 byte.
						return;
					}else if(SystemClock.elapsedRealtime() - lastReceiveTime > 5*1000 && SystemClock.elapsedRealtime()-lastHeartbeatTime>3*1000){
						// Idle for a while: send a heartbeat at most every 3 seconds
						lastHeartbeatTime=SystemClock.elapsedRealtime();
						if(checkConnectState.isInventorying()){
							sendData(new byte[]{0x00});
						}else{
							sendData(checkConnectState.heartBeatData());
						}	
					}
				}
				try {
					// Waiting on lock instead of sleeping lets requestStop cut the roughly 10 ms
					// idle pause short.
					synchronized (lock) {
						lock.wait(10);
					}
				} catch (InterruptedException e) {
				}
			}
		
			LogUtility_qcom.myLogDebug(tag, "ReadThread end...");
		}
	}
	
	/**
	 * Drains the port until receive returns null, then clears the buffer; empty arrays do not end
	 * the loop.
	 */
	public void flushReceive() {
		if(!isOpen) return ;
		while(true){
			byte[] data = serialPort.receive();
			if(data==null){
				break;
			}
			System.out.println("data="+data.length);
		}
		
		receiveBuffer.clear();
	}

	public ReceiveBuffer getReceiveBuffer(){
		return receiveBuffer;
	}
	
	/**
	 * A thread is started only when none exists; the 50 ms sleep gives it time to begin polling
	 * before the caller sends.
	 */
	public boolean open(){
		synchronized (this) {
			if(TextUtils.isEmpty(portName)) return false;
			reconnectCount=0;
			isOpen = serialPort.open(portName,baudRate);
			if(!isOpen) return false;
			
			if(readThread==null){
				readThread = new ReadThread();			
				readThread.start();	
				SystemClock.sleep(50);
			}
			
			return true;
		}
	}
	
	/**
	 * Exceptions from receive are swallowed; the method then pauses 100 ms and returns null.
	 */
	public byte[] receiveData(){
			if(!isOpen) return null;
			byte[] data=null;
			try{
				data = serialPort.receive();
			}catch(Exception ex){
				System.out.println("receive ex="+ex.toString());
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {}
			}
			return data;
	}
	
	
	
	public synchronized boolean isOpen() {
		return isOpen;
	}

	private IConnectionStatusChangedListener connectionListener = null;	
	
	int reconnectCount=0;
	
	/**
	 * Returns true only when an open port was actually closed. The listener is called on a new
	 * thread, so the callback runs outside this monitor and outside ReadThread, which itself calls
	 * close.
	 */
	public boolean close(){
		synchronized (this) {
			LogUtility_qcom.myLogDebug(tag,"close isOpen="+isOpen);
			if(isOpen){
				serialPort.close();
				isOpen = false;
				
				if(readThread != null){
					readThread.requestStop();
					readThread=null;
				}
				
				SystemClock.sleep(50);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(connectionListener != null){
							connectionListener.onStatusChanged(ConnectionStatus.DISCONNECTED);
						}
					}
				}).start();
				return true;
			}
		}
		return false;
	}
	
	public void setConnectionListener(IConnectionStatusChangedListener connectionListener) {
		this.connectionListener = connectionListener;
	}
	
	public UhfUartUR4Manage_qcom(){
		receiveBuffer = new ReceiveBuffer();
	}
	
	/**
	 * While this is null, ReadThread neither sends heartbeats nor applies the no-data timeout.
	 */
	public void setCheckConnectState(SocketManageUR4.CheckConnectState checkConnectState) {
		this.checkConnectState = checkConnectState;
	}
	
	protected RfidCommandBase protocol = new RfidCommandBase();
	
	private SocketManageUR4.CheckConnectState checkConnectState = null;
	
	/**
	 * Supplies the inventory state that picks between timeout and heartbeat, and the bytes sent as
	 * the idle heartbeat.
	 */
	public interface CheckConnectState {
		public boolean isInventorying();
		public byte[] heartBeatData();
	}
}
