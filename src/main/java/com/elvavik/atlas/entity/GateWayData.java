package com.elvavik.atlas.entity;

/**
 * One numbered data item of a gateway command that carries several items.
 */
public class GateWayData {
    /**
     * Has no function code of its own; within a command, commondno tells the items apart.
     */
    private String commondno;//命令序号
    private String data;//命令数据

    public String getCommondno() {
        return commondno;
    }

    public void setCommondno(String commondno) {
        this.commondno = commondno;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
