package com.elvavik.atlas.entity;

/**
 * A gateway setting: its id, its title and the command that sends its value.
 */
public class ConfigData {
    private int id;
    private String cmdtitle;//命令标题
    private CmdData cmddata;//命令

    public int getId() {
        return id;
    }

    public String getCmdtitle() {
        return cmdtitle;
    }

    public CmdData getCmddata() {
        return cmddata;
    }

    public void setCmddata(CmdData cmddata) {
        this.cmddata = cmddata;
    }
}
