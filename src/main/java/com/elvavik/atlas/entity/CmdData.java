package com.elvavik.atlas.entity;

/**
 * One gateway command: the function code, the command number inside it and its data.
 */
public class CmdData {
    /**
     * Each field has a setter, so a command can be built or changed in code as well as read by
     * Gson.
     */
    private String funcationCode;//功能码
    private String commondno;//命令序号
    private String data;//命令数据

    public String getFuncationCode() {
        return funcationCode;
    }

    public void setFuncationCode(String funcationCode) {
        this.funcationCode = funcationCode;
    }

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
