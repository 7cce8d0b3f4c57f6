package com.elvavik.atlas.entity;

import java.util.List;

/**
 * A gateway setting: its id, its title, the command that sends its value and the values it may take.
 */
public class ConfigData {
    /**
     * id and values have no setters, so only Gson fills them; cmdtitle and cmddata can also be
     * replaced in code.
     */
    private int id;
    private String cmdtitle;//命令标题
    private CmdData cmddata;//命令
    private List<String> values;//可选的值

    public int getId() {
        return id;
    }

    public String getCmdtitle() {
        return cmdtitle;
    }

    public void setCmdtitle(String cmdtitle) {
        this.cmdtitle = cmdtitle;
    }

    public List<String> getValues() {
        return values;
    }

    public CmdData getCmddata() {
        return cmddata;
    }

    public void setCmddata(CmdData cmddata) {
        this.cmddata = cmddata;
    }
}
