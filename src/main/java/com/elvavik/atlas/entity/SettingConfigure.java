/*
 * Models one settings option: title, command text, expand flag, selectable count and an optional
 * link to a further SettingConfigure. getJson serializes only this option's own fields, while
 * getNextConfigJson walks the link chain. All three constructors create the builder that getJson
 * reuses.
 */
package com.elvavik.atlas.entity;

/**
 * 设置项配置定义，SettingConfigure支持多级配置选项 该类代表一个配置选项项
 */
public class SettingConfigure {

    /**
     * Cleared at the start of each getJson call and reused, so only the returned String survives
     * the next call.
     */
    private StringBuilder sb;
    private boolean isExpand = false;
    private String cmdTitle;//命令标题
    private String cmdData;//命令数据directive
    private String nextConfigJson;//下一层内容
    private int selectNum;// 可选中数量

    private SettingConfigure nextConfig;

    /**
     * 构造函数
     *
     * @param isExpand  是否可扩展
     * @param cmdTitle  配置项标题
     * @param cmdData   配置项下发指令
     * @param nextConfig 下一层配置选项
     * @param selectNum 可选中数量
     */
    public SettingConfigure(boolean isExpand, String cmdTitle, String cmdData, SettingConfigure nextConfig, int selectNum) {
        this.isExpand = isExpand;
        this.cmdTitle = cmdTitle;
        this.cmdData = cmdData;
        this.nextConfig = nextConfig;
        this.selectNum = selectNum;
        this.sb = new StringBuilder();
    }

    /**
     * 构造函数
     *
     * @param isExpand 是否可扩展
     * @param cmdTitle 配置项标题
     */
    public SettingConfigure(boolean isExpand, String cmdTitle) {
        this.isExpand = isExpand;
        this.cmdTitle = cmdTitle;
        this.sb = new StringBuilder();
    }

    /**
     * 构造函数
     */
    public SettingConfigure() {
        this.sb = new StringBuilder();
    }

    /**
     * 转化为JSON
     *
     * @return SettingConfigure Json格式
     */
    public String getJson() {
        // 1、转化本身数据
        sb.setLength(0);
        // Values are concatenated without escaping, and string fields are quoted. With title A,
        // cmdData null, isExpand true, nextConfigJson null and selectNum 0, the output is
        // {"cmdTitle":"A","cmdData":"null","isExpand":true,"nextConfigJson":null,"selectMem":0}.
        // It reads the nextConfigJson field directly, not the chain.
        sb.append("{\"cmdTitle\":\"" + cmdTitle + "\"," + "\"cmdData\":\"" + cmdData + "\"," + "\"isExpand\":" + isExpand
                + "," + "\"nextConfigJson\":" + nextConfigJson + "," + "\"selectMem\":" + selectNum + "}");
        return sb.toString();
    }

    public String getCmdData() {
        return cmdData;
    }

    public void setCmdData(String cmdData) {
        this.cmdData = cmdData;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public String getCmdTitle() {
        return cmdTitle;
    }

    public void setCmdTitle(String cmdTitle) {
        this.cmdTitle = cmdTitle;
    }

    public SettingConfigure getNextConfig() {
        return nextConfig;
    }

    public void setNextConfig(SettingConfigure nextConfig) {
        this.nextConfig = nextConfig;
    }

    /**
     * 存在下一层配置时取其下一层内容，否则取本层的下一层内容
     *
     * @return String
     */
    public String getNextConfigJson() {
        // Recurses to the last linked option and returns its nextConfigJson, ignoring this
        // instance's own value whenever a link exists; the chain must end for recursion to stop.
        if (nextConfig != null) {
            return nextConfig.getNextConfigJson();
        }
        return nextConfigJson;
    }

    public void setNextConfigJson(String nextConfigJson) {
        this.nextConfigJson = nextConfigJson;
    }

}
