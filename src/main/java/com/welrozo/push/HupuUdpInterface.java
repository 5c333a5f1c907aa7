package com.welrozo.push;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Looks up the push endpoint over UDP and caches the reply in the "udp_new_file" preferences. The
 * state is static, so every caller shares one server choice, one client id and one receive packet.
 */
public class HupuUdpInterface {

	DatagramPacket dataSent;
	static DatagramPacket dataReceive;
	private final Object udpLock = new Object();
	private static String rd_server; //redi服务器地址
	private static int rd_port = 12121;			//redi服务器端口
	private static int rd_timeout = 5000;		//等待回复的毫秒数
	private static String clientId = "";	//设备ID
	private static int sequence = 12345678;	//请求序列
	
	private static byte[] send_buffer;

    @SuppressWarnings("static-access")
	private static String udpPrefile = "udp_new_file";
	
	private Context mcontext;
	
	/**
	 * Picks the server host by package name, then returns the cached entity while it is still
	 * valid. Otherwise it queries the server. Returns null when the device id is empty or the
	 * query fails.
	 */
	public static UdpEntity getUdpData(Context mcontext)
	{
		UdpEntity s = null;		
		clientId = DeviceInfo.getDeviceInfo(mcontext);
		if (mcontext.getPackageName().equals("com.azhibo.zhibo")) {
			rd_server = "notify.alpha.example";
		} else {
			rd_server = "relay.notify-beta.example";
		}
		SharedPreferencesMgr.init(mcontext,udpPrefile);
		if (!"".equals(clientId)) {
			// Cache is valid only while 0 < now - curtime < ttl (ms). With nothing stored, curtime
			// defaults to now and ttl to 0, so the first call always queries.
			if ((System.currentTimeMillis() - SharedPreferencesMgr.getLong("curtime", System.currentTimeMillis())) > 0
					&& (System.currentTimeMillis() - SharedPreferencesMgr.getLong("curtime", System.currentTimeMillis())) < SharedPreferencesMgr.getLong("ttl", 0L)) {
				// 处于时效期内，读取之前本地存储的值 (ttl back in seconds, as a reply gives it)
				s = new UdpEntity(SharedPreferencesMgr.getString("server_ip", ""),Short.parseShort(SharedPreferencesMgr.getString("port", "0")),SharedPreferencesMgr.getLong("ttl", 0L)/1000,SharedPreferencesMgr.getString("clientId", ""));
			} else {
				// 超出时效，重新请求服务器，更新本地数据
				s = receive(data(), s);
			}
		}
		return s;
	}

	/**
	 * Returns null when sending fails. A null message sends nothing and hands back the socket
	 * unchanged.
	 */
	public DatagramSocket send(DatagramSocket s, InetAddress host, byte[] byte_msg) {
		DatagramPacket p;
		if (byte_msg != null) {
			p = new DatagramPacket(byte_msg, byte_msg.length, host, rd_port);
			try {
				s.send(p);
			} catch (IOException e) {
				s = null;
			}
		}
		return s;
	}

	/**
	 * Opens a socket and sends the request: a 4-byte little-endian sequence, a 4-byte
	 * little-endian length of clientId.length()*2, then clientId in the default charset. Returns
	 * the socket for receive(), or null on any failure, after closing it.
	 */
	private static DatagramSocket data() {
		DatagramSocket s;
        DatagramPacket p;
        try {
        	s = new DatagramSocket();
        } catch (SocketException e) {
        	e.printStackTrace();
        	return null;
        }
        InetAddress host;
        try {
        	host = InetAddress.getByName(rd_server);
        } catch (UnknownHostException e) {
	    	e.printStackTrace();
	    	s.close();
	    	return null;
        } catch (RuntimeException e) {
	    	e.printStackTrace();
	    	s.close();
	    	return null;
        } catch (Exception e) {
	    	e.printStackTrace();
	    	s.close();
	    	return null;
        }
        try {
        	s.setSoTimeout(rd_timeout);
			// One shared 4-byte buffer is reused. Each value must be encoded and then written to
			// baos before the next encode overwrites it.
			if(send_buffer == null)
				send_buffer = new byte[4];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        
			// 12345678 is 0x00BC614E, sent as 4E 61 BC 00.
			utilFuncInt2byte(send_buffer, 0, sequence);
			baos.write(send_buffer);
			utilFuncInt2byte(send_buffer, 0, clientId.length()*2);
			baos.write(send_buffer);
			baos.write(clientId.getBytes());
	        byte[] messageByte = baos.toByteArray();
	        if (messageByte != null) {
		        p = new DatagramPacket(messageByte, messageByte.length, host, rd_port);
		        s.send(p);
		        return s;
	        } else
	        	return null;
        } catch (RuntimeException e) {
        	s.close();
        	return null;
        } catch (IOException e) {
        	s.close();
        	return null;
        }
	}


	/**
	 * Waits up to rd_timeout ms for a reply, then closes the socket. Reply layout: timestamp int
	 * at 0 (read and ignored), IPv4 int at 4, port at 8, ttl in seconds at 10. A null socket
	 * yields null.
	 */
	public static UdpEntity receive(DatagramSocket s, UdpEntity u) {
		if (s == null) {
	        return null;
		}
		try {
	        if (dataReceive == null) {
	            // Created once and shared. Bytes past 96 in a reply are dropped.
	            byte[] inBuf = new byte[96];
	            	dataReceive = new DatagramPacket(inBuf, 96);
	        }
	        s.receive(dataReceive);
	        byte[] message = dataReceive.getData();
	        utilFuncByte2int(message, 0); // 服务器时间戳
	        int ip = utilFuncByte2int(message, 4);
	        String server_ip = (ip&255) + "." + (ip<<16>>>24) + "." + (ip<<8>>>24) + "." + (ip>>>24);
	        // Port and ttl are read big-endian, unlike the ints above.
	        short port = utilFuncByte2short(message, 8);
	        int ttl = utilFuncByte2short(message, 10);

	        // A zero port or ttl counts as no answer and leaves the cache untouched.
	        if (!server_ip.equals("") && port != 0 && ttl != 0) {
                    u = new UdpEntity(server_ip,port,ttl,clientId);
	         	SharedPreferencesMgr.setString("server_ip", server_ip); // 返回的IP
	         	SharedPreferencesMgr.setString("clientId", clientId);   // 设备ID
	         	SharedPreferencesMgr.setString("server_ip", server_ip); // 返回的IP
	         	// Stored in milliseconds, matching the cache check in getUdpData.
	         	SharedPreferencesMgr.setLong("ttl", ttl*1000); // 返回的ttl
	         	SharedPreferencesMgr.setString("port", Short.toString(port) ); // 返回的port	  
	         	SharedPreferencesMgr.setLong("curtime", System.currentTimeMillis()); //设置当前时间戳
	        }
	        else {
	        	u = null;
	        }
        } catch (IOException e) {        	
            u = null;
        } finally {
            s.close();
        }
        return u;
	}
	
	/**
	 * @Title: utilFuncByte2int
	 * @Description: reads a little-endian int
	 * @param bBase: byte array
	 * @param offset: 0 or 4 or ...
	 * @return int
	 */
	public static int utilFuncByte2int(byte[] bBase, int offset)
	{
		// Returns -1 when bBase is null. A read of Integer.MAX_VALUE is reported as 0.
		int i=-1;
		try {
			i = ((bBase[offset+3]&0xFF)<<24)+((bBase[offset+2]&0xFF)<<16)+((bBase[offset+1]&0xFF)<<8)+(bBase[offset]&0xFF);
			if(i == Integer.MAX_VALUE)
				i=0;
		} catch (NullPointerException e) {			
		}
		return i;
	}
	public static short utilFuncByte2short(byte[] bBase, int offset)
	{
		short i=-1;
		try {
			// Big-endian: bBase[offset] is the high byte. Short.MAX_VALUE is reported as 0.
			i = (short)(((bBase[offset]&0xFF)<<8)+(bBase[offset+1]&0xFF));
			if(i == Short.MAX_VALUE)
				i=0;
		} catch (NullPointerException e) {			
		}
		return i;
	}
	/**
	 * @Title: utilFuncInt2byte
	 * @Description: writes nValue as 4 little-endian bytes
	 * @param buf: target buffer
	 * @param offset: 0 or 4 or ...
	 * @param nValue: value to write
	 * @return void
	 */
	public static void utilFuncInt2byte(byte[] buf, int offset, int nValue)
	{
		int nCount;
	
		// Low byte first. For example, 0x01020304 is written as 04 03 02 01.
		for (nCount = 0; nCount < 4; nCount++)
		{
			buf[nCount+offset] = (byte)((nValue >> (8 * nCount)) & 0x000000FF);
		}
	}
}
