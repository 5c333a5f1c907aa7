package com.welrozo.push;

/**
 * Push endpoint plus device id. ttl is in seconds, whether read from the cache or a fresh reply.
 */
public class UdpEntity {
	private String server_ip;
	private short port;
	private long ttl;
	private String clientId = "";
	public UdpEntity(String mip,short mport,long mttl,String mClientId){
		server_ip = mip;
		port = mport;
		ttl = mttl;
		clientId = mClientId;
	}
	/**
	 * @return the clientId
	 */
	public String getClientId() {
		return clientId;
	}
	/**
	 * @param clientId the clientId to set
	 */
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	/**
	 * @return the server_ip
	 */
	public String getServer_ip() {
		return server_ip;
	}
	/**
	 * @param server_ip the server_ip to set
	 */
	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}
	/**
	 * @return the port
	 */
	public short getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(short port) {
		this.port = port;
	}
	/**
	 * @return the ttl
	 */
	public long getTtl() {
		return ttl;
	}
	/**
	 * @param ttl the ttl to set
	 */
	public void setTtl(long ttl) {
		this.ttl = ttl;
	}
	
	
}
