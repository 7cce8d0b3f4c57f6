/*
 * Plain holder for one system message, with public fields read and written directly and no
 * validation.
 */
package com.zendevo.data;

public class SystemMsg {
    public int id;
    public String msgId;
    public String title;
    public String content;
    public String url;
    public String pictrue_url;
    public String active_user;  //执行动作的用户的uuid
    public byte[] pictrue;
    public String time;
    public int isRead;		//0为未读,1为已读
}
