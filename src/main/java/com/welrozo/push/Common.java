/*
 * Integer codes for the messages HupuPushService posts to its handler thread; each value selects
 * one branch of ServiceHandler.handleMessage.
 */
package com.welrozo.push;

public interface Common {
	/**
	 * msg_rep_run 代表重连事件
	 * */
	public static final int Msg_Rep_Run = 1;
	/**
	 * 断开连接
	 * */
	public static final int Msg_Mqt_Dis_Conn = 2;
	public static final int Msg_Ser_Exit = 3;
	public static final int Msg_Rep_Recevier = 4;
	public static final int Msg_Ser_Lost = 5;
	public static final int Msg_Ser_Publish = 6;
	public static final int Msg_Ser_Connect = 7;
	public static final int Msg_Ser_Check = 8;
}
