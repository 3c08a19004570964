package co.kr.veldazo.sled;
import java.util.ArrayList;
import java.util.TimerTask;

class BTProtocol extends BaseProtocol
{
  private static final String TAG = BTProtocol.class.getSimpleName();
  int cmdFlags;
  int cmdType;
  String deviceAddress;
  protected final BTInterfaceHandler interfaceHandler = new BTInterfaceHandler(this);
  int lastCommand;
  protected final BTHandler handler2 = new BTHandler(this);
  private BluetoothInterface bluetoothInterface;
  private ArrayList<String> stringList;
  int state = 0;
  private TimerTask timeoutTask;
  int mode = 2;

  protected int analyzeSbe(byte[] paramArrayOfByte)
  {
	  int rsltCode;
	  int pktStatus;
	  boolean isEnd = true;
	  int cmdCode;
	  
	  logStatus("-1");
	  ResponseParser.parse(paramArrayOfByte);
	  rsltCode = ResponseParser.getResultCode();
	  if (rsltCode == 0)
	  {  
		  pktStatus = ResponseParser.getStatus();
		  if ((pktStatus & 0x1) == 1)
		  return 0;
	  
	      cmdCode = ResponseParser.getCommandCode();
	      if (cmdCode == 0x05)
	      {
	    	  Object selectionCriteriaStorage = ResponseParser.getResponseData();
	    	  sendMessage(0x04,0x58,0,selectionCriteriaStorage);
	    	  return 0;
	      }
	  	
	  	  // no result is reported for commands 0x07, 0x0B and 0x06
	  	  if ((cmdCode != 0x07) && (cmdCode != 0x0b) && (cmdCode != 0x06))
	  	  {
		  	  if(cmdCode == 0x03)
		  	  {
		  		  logStatus(Integer.toString(rsltCode));  
		  	  }
		  	  else if(cmdCode == 0x04)
		  	  {
		  		  ResponseParser.getResponse();
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  else if(cmdCode == 0x0C)
		  	  {  
		  		  sendMessage(0x04,0x58,-32,(Object) null);
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  else if(cmdCode == 0x09)
		  	  {  
		  		  String ver = ResponseParser.getVersion();
		  		  logStatus(ver);
		  	  } 
		  	  else if(cmdCode == 0x02)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  		  ResponseParser.getVendor();
		  		  ResponseParser.getModel();
		  		  ResponseParser.getModelRevision();
		  		  ResponseParser.getVendorInfo();
		  	  } 
		  	  else if(cmdCode == 0x08)
		  	  {  
		  		  int iChIndex = ResponseParser.getChannelIndex();
		  		  if(iChIndex==0)
		  			  CommandBuffer.clear();
		  		  logStatus(Integer.toString(ResponseParser.getChannelValue()));
		  	  } 
		  	  else if(cmdCode == 0x0A)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } 
		  	  else if(cmdCode == 0x00)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } 
		  	  else if(cmdCode == 0x01)
		  	  {  
		  		  logStatus(Integer.toString(rsltCode));
		  	  } else {
		  		  logStatus(Integer.toString(rsltCode));
		  	  }
		  	  
		  	  if ((ResponseParser.getStatus() & 0x03) == 2)
		        {
		          isEnd = false;
		        }
		        DebugLog.log(3,false,TAG,"analyzeSBE710::isEndPacket = " + isEnd + " ,SB STATUS = " + (ResponseParser.getStatus() & 0x03));
		        if(isEnd)
		        {
		        	int state = getWriteTimeout();
		        	setParamValue(0,state);
		        }
	  	  }

      }
      else
      {
    	  int state  = getWriteTimeout();
    	  setParamValue(0,state); 
      }
	  
	  return 0;
  }
  
  
  protected int analyzeSde(byte[] paramArrayOfByte)
  {
	  int iState;
	  byte cmdCode;
	  
	  iState = getWriteTimeout();
	  logStatus("-1");
	  DebugLog.log(3,false,TAG,"analyzeSDE710::state = " + iState);
	  if (iState == 66112)
      {    
		  if (paramArrayOfByte.length < 6) {
			return 0;
	      }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66128)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66144)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=parseResult(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66640)
      {   
    	    sendMessage(0x04,0x5a,0,(Object) null);
    	    if (paramArrayOfByte.length < 6) {
				return 0;
		   }
		   cmdCode=paramArrayOfByte[6];
		   boolean val = isValidCommand( iState, cmdCode);
		   if( val == false )
		   {
			  return 0;
		   }
    	   String status=parseResult(paramArrayOfByte);
		   logStatus(status);
      }
      else if (iState == 67392)
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayloadRegionInfo(paramArrayOfByte);
	      logStatus(status);
      }  
      else if (iState == 67376) //RS_SD_SET_REGION_INFO
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      DebugLog.log(3,true,tag, "RS_SD_SET_REGION_INFO::result");
	      logStatus("0");	
      }  
      else if (iState == 67424) //RS_SD_GET_REGION_INFO_VERSION
      {   
    	  String tag = TAG;
    	  DebugLog.log(3,true,tag, "RS_SD_GET_REGION_INFO_VERSION");
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String result = getPayloadRegionInfo(paramArrayOfByte);
	      
	      if(result != null){
	    	  int value = ByteUtil2.strToIntRadix( result, 16 );
	    	  String val2 =  Integer.toString(value,10);
	    	  DebugLog.log(3,true,tag, "RS_SD_GET_REGION_INFO_VERSION::result = " + result + " ,val = "+ val2);
	    	  logStatus(val2);
	      }	
      }
      else if (iState == 67408) //RS_SD_SET_REGION_INFO_VERSION
      {   
    	  String tag = TAG;
    	  ByteUtil2.checkBytes( paramArrayOfByte , paramArrayOfByte.length );
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      DebugLog.log(3,true,tag, "RS_SD_SET_REGION_INFO_VERSION::result = " +  getPayloadRegionInfo(paramArrayOfByte));
	      logStatus("0");
      }
      else if (iState == 65552)
      {
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
    	  logStatus("0");
      }
      else if (iState == 65568)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
    	  logStatus("0");
      }
      else if (iState == 65584)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66448)
      { 
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
    	  cmdCode = paramArrayOfByte[6];
          boolean val = isValidCommand( iState, cmdCode);
          if( val == false )
    	  {
    	       return 0;
    	  }
    	  String version=parseResult(paramArrayOfByte);
		  logStatus(version);
      }
      else if (iState == 66064)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66944)
      {   
    	  if (paramArrayOfByte.length < 6) {
				return 0;
		  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      String status=getPayload(paramArrayOfByte);
	      logStatus(status);
      }
      else if (iState == 66080)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	    	   String status=getVersionPayload(paramArrayOfByte);
	    	   logStatus(status);
	         }else{
	        	  int rslt = -5; 
		    	  logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65616)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66416)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66832)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {	      
	   	   String status=getPresetPayload(paramArrayOfByte);
	   	   logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66864)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	        String status=getPresetPayload(paramArrayOfByte);
	    	logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66896)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPresetPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66928)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPresetPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66400)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66560)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66704)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66672)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {     
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67088)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67104)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
		      String status=getPayload(paramArrayOfByte);
			  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67120)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67136)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67152)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67168)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67184)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67200)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67216)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67328)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getVersionPayload(paramArrayOfByte);
	    	 logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65632)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65648)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65664)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65680)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66384)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66048)
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65792)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	   logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65808)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	 logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66688)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	 String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66656)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
            String status=getPayload(paramArrayOfByte);
	    	logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65824)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65888)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66576)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66592)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67344)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 67360)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66816)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	          String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66848)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
    	  }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66880)
      { 
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	      	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66912)
      {    
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	         String status=getPayload(paramArrayOfByte);
	    	 logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66336)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65904)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65920)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66368)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
		    	  String status=getPayload(paramArrayOfByte);
		    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65936)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65872)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66352)
      {  
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
		     logStatus("0");
	         }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65840)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  logStatus("0");
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 65856)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=getRtcPayload(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66160)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66176)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66192)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66304)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else if (iState == 66320)
      {   
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
	      cmdCode=paramArrayOfByte[6];
	      boolean val = isValidCommand( iState, cmdCode);
	      if( val == false )
	      {
	    	  return 0;
	      }
	      
	      boolean connected = isConnected(paramArrayOfByte);
	      if(connected)
	      {   
	    	  String status=parseResult(paramArrayOfByte);
	    	  logStatus(status);
	          }else{
	        	 int rslt = -5; 
		    	 logStatus(Integer.toString(rslt));
	         }
      }
      else 
      {
    	  if(paramArrayOfByte.length<6){
    		  return 0;
    	  }
    	   cmdCode=paramArrayOfByte[6];
	       boolean val = isValidCommand( iState, cmdCode);
	       if( val == false )
	       {
	    	  return 0;
	       }
	       
		    boolean connected = isConnected(paramArrayOfByte);
		    if(connected)
		    {         
		    	  String status=getPayload(paramArrayOfByte);
		          logStatus(status);
		          }else{
		        	 int rslt = -5; 
			    	 logStatus(Integer.toString(rslt));
		         }
	     }
    	  int state  = getWriteTimeout();
	      setParamValue(0,state); 
      
      return 0;
  }
  
  
  protected boolean enableSelection(boolean paramBoolean, int index) {
		  
      DebugLog.log(3,false,TAG,"enableSelectionE710");
	  byte[] selection_command = new byte[6];
	  selection_command[0] = 0x00;
	  selection_command[1] = 0x19;
	  
	  byte [] selection_state = ByteUtil2.intToBytes4(paramBoolean ? 1 : 0);
	  System.arraycopy(selection_state, 0, selection_command,2 , selection_state.length);
	  
	  return buildCommand(selection_command) > 0;
  }
  
  
  protected String getRegSetting(byte setting) {
	   String tag = TAG;
	   
	   DebugLog.log(3,false,tag,"indyGetRegSettingInternalE710");
		   
	   String resultStr = null;
	    
	   if(!isSledAvailable()) return resultStr;
	    
	   int setStatus = 0x200;
	   setParamValue(setStatus,0);
	  
	   byte [] cmdBuff = {0x00, 0x1C, setting};
	 
	   // For INDY, Parameter Register Number has one byte length.
	   
	   if (buildCommand(cmdBuff) <= 0) {
	      setStatus = getWriteTimeout();
	      setParamValue(0,setStatus);
		  return resultStr;
	   }
	  long timeout = 0;
	  waitForResult(timeout);
	  
	  DebugLog.log(3, false, tag, "end indyGetRegSettingInternalE710");
	  
	    if(getModelName()==null){
	    	DebugLog.log(3, true, tag, "indyGetRegSettingInternalE710::getResultString is NULL!!!");
	    	resultStr = null;
	    }else{
	    	resultStr= getModelName();
	    }
	   
	   return resultStr;
  }
  
  private SelectionCriterias readSelectionCriterias() {
		
		SelectionCriterias selectionCriterias = new SelectionCriterias();
		
		for(int i=0; i<8 ;i++){
			 
			String response = null;
			
			response = getRegSetting((byte)i);
			
			if("1".equals(response)){
				Packet currentResponse = getCurrentResponse();
				
				if(currentResponse != null){
					
					try{
						DebugLog.log(3, true, TAG,"ADD CRITERIA TO LIST::type = "+ currentResponse.getTypeName() +
								" ,mask = "+ currentResponse.getMask() +" ,startPos = "+ currentResponse.getStartPos() +" ,length = "+
								currentResponse.getLength() +" ,action = "+ currentResponse.getAction());
						
						selectionCriterias.addCriteriaUnchecked(currentResponse.getType(), currentResponse.getMask(),
								currentResponse.getStartPos(), currentResponse.getLength(),currentResponse.getAction());
					} 
					
					catch (StringIndexOutOfBoundsException e)
					{
						
					}
				
				}
				
				else{
					DebugLog.log(3, true, TAG,"CRITERIA is NULL");	
				}
			}
			
			else if("0".equals(response)){
				DebugLog.log(3, true, TAG,"SUCCESS BUT NO CRITERIA");
			}
			
			else if(response == null){
				DebugLog.log(3, true, TAG,"GET SELECTION FAILED");
			}
			
		}
		
		return selectionCriterias;
	}
  
  
  private int setSelection() {
		
		int result = 1;
		
		if ( selectionCriteria == null ||
				selectionCriteria.getCriteria() == null ||
				selectionCriteria.getCriteria().size() <= 0 ) {
			
			result = 1;
			
		} else {
			
			int criteriaIdx = 0;
			result = -1;
            
            for (SelectionCriterias.Criteria criteria 
					: selectionCriteria.getCriteria()) {
            	
            	DebugLog.log(3, true, TAG,"setSelection::idx = "+ criteriaIdx
					+" ,action = "+criteria.getAction()
					+" ,type = "+criteria.getType()+" ,startPos = "
					+ criteria.getStartPos()+" ,length = "+ (int) criteria.getLength()
					+" ,bit cnt = "+(int) criteria.getBitCount()
					+" ,mask = "+ criteria.getMask());
			
            	byte[] mask = ByteUtil2.hexStringToBytes(criteria.getMask());
            	
	            byte[] cmdBuf = new byte[mask.length + 12];
	            cmdBuf[0] = (byte) 0x00;
	            cmdBuf[1] = (byte) 0x1D;
	            cmdBuf[2] = (byte) criteriaIdx; // criteria index
	            cmdBuf[3] = (byte) 0x04;
				
 		    	cmdBuf[4] = (byte) criteria.getAction();  // action
 		    	cmdBuf[5] = (byte) criteria.getType();  // type
	    		
	    		byte[] startPos = ByteUtil2.intToBytes4(criteria.getStartPos());
	    		System.arraycopy(startPos, 0, cmdBuf, 6, startPos.length);

	    		cmdBuf[10] = (byte) criteria.getSelectMaskLengthBit();
	    		cmdBuf[11] = (byte) 0x00;
	    		System.arraycopy(mask, 0, cmdBuf, 12, mask.length);
	    		
	    	    // build command
	    	    result = buildCommand(cmdBuf);
                criteriaIdx += 1;
            }
            
		}
		
		return result;
	}
  
  
  private int removeSelection() {
		
		int result = 1;
		
		DebugLog.log(3,false,TAG,"removeSelection");

		if (selectionCriteria != null){
			selectionCriteria.getCriteria().clear();
		}
		byte[] cmdBytes = new byte[0];
		result = buildCommand(cmdBytes);

		return result;
	}
  
  
  protected boolean enableFast(boolean paramBoolean) {
		  
      DebugLog.log(3,false,TAG,"enableFastIDE710");
	  byte[] fast_command = new byte[6];
	  fast_command[0] = 0x00;
	  fast_command[1] = 0x2F;
	  
	  byte [] blind_state = ByteUtil2.intToBytes4(paramBoolean ? 1 : 0);
	  System.arraycopy(blind_state, 0, fast_command,2 , blind_state.length);
	  
	  return buildCommand(fast_command) > 0;
  }
	  
  
  protected boolean enableCustom(int bank,int startaddr,int length,String AccPasword) {
	 
		DebugLog.log(3,false,TAG,"enableCustomE710");
		int tempPasswdfield = ByteUtil2.makeAccessPassword(AccPasword);
		
		byte accPwdBytes[] = ByteUtil2.intToBytes4(tempPasswdfield);
		
		byte[] command = new byte[9];
		command[0] = 0x00;
	   	command[1] = 0x4D;
	   	command[2] = (byte)(bank & 0xFF);
	   	command[3] = (byte)(startaddr & 0xFF);
	   	command[4] = (byte)(length & 0xFF);
	   	System.arraycopy(accPwdBytes, 0, command, 5, accPwdBytes.length);
	    
	   int ret = buildCommand(command);
	   DebugLog.log(3, true, TAG, "enableCustomE710::ret = "+ ret );
	   
	   if(ret>0){
		 return true;   
	   }
	   return false;   
  }
  
  
  protected int inventoryCustomRead(int bank,int startaddr,int length, String AccessPasword) {
	   
	DebugLog.log(3,false,TAG,"indyInventoryCustomReadE710");

    if(!isSledAvailable()) return -1;

    this.cmdType = bank;
    this.lastCommand = startaddr;
    this.cmdFlags = length;
    this.deviceAddress = AccessPasword;
    
	rfidLegacy = false;
	includeTrEvent = false;
	extendedReport = false;
	reportPreSingulated = false;
	isE710 = false;
	int setStatus = 0x00;
	setParamValue(setStatus,13238271);
	setParamValue(1,0);
	BaseProtocol.resetQueue();
	CommandBuffer.reset();
	CommandBuffer.setCommand(0x2F);
	bluetoothInterface.communicationThread.reset();
	BaseProtocol.resetQueue();
	byte[] command = new byte[0];
	buildCommand(command);
	return 0;
  }
  
  
  protected int startInventory(boolean outputSingulated, boolean enableDuplicateFilter, int timeout){
		  
      DebugLog.log(3,false,TAG,"indyInventoryE710 3");
	  if(!isSledAvailable()) return -1;
	    
	  int setStatus = getWriteTimeout();
	  setParamValue(0,setStatus);
	  bluetoothInterface.resetIgnoreAbort2();
	  setParamValue(2,0);
	  CommandBuffer.reset();
	  CommandBuffer.setCommand(0x12);
	  this.outputSingulated = outputSingulated;
	  this.enableDuplicateFilter = enableDuplicateFilter;
	  this.rfidLegacy = false;
	  this.includeTrEvent = false;
	  this.extendedReport = false;
	  this.reportPreSingulated = false;
	  this.isE710 = true;
	  this.rssiThreshold = timeout;
	  BaseProtocol.resetQueue();
	  byte[] command = new byte[0];
	  buildCommand(command);
	  return 0;
  }
  
  
  protected int startInventoryWithFlags(boolean outputSingulated, boolean enableDuplicateFilter, boolean rfidLegacy, boolean includeTrEvent, boolean extendedReport, boolean reportPreSingulated) {
	  
	DebugLog.log(3,false,TAG,"indyInventoryE710 2");
	if(!isSledAvailable()) return -1;

	int setStatus = getWriteTimeout();
	setParamValue(0,setStatus);
    bluetoothInterface.resetIgnoreAbort2();
    setParamValue(2,0);
    CommandBuffer.reset();
    CommandBuffer.setCommand(0x12);
    this.outputSingulated = outputSingulated;
    this.enableDuplicateFilter = enableDuplicateFilter;
    this.rfidLegacy = rfidLegacy;
    this.includeTrEvent = includeTrEvent;
    this.extendedReport = extendedReport;
    this.reportPreSingulated = reportPreSingulated;
    this.isE710 = false;
	BaseProtocol.resetQueue();
	byte[] command = new byte[0];
	buildCommand(command);
	return 0;
  }

}
