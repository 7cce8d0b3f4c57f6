/*
 * Defines error codes as string constants, each named "ERROR_" plus its own value and followed by
 * a note on its meaning. The class has no methods and no state, only public static final String
 * fields. Each field is a compile-time constant, so Java copies its value into every class that
 * reads it. If a value here changes, those reading classes must be recompiled before they see the
 * new value.
 */
package com.p2p.core.P2PSpecial;

/**
 * All members are static, so code reads them by class name without an instance. Values are String,
 * so a check against a string built at run time, such as one parsed from a response body, needs
 * equals rather than ==, because == compares references.
 */
public class HttpErrorCode {

    /**========================HTTP错误码=====================**/
    public static final String ERROR_0 = "0";//未响应
    /**
     * The short codes from "1" up to "100" are plain decimal digits that match the name suffix, so
     * ERROR_8 holds "8". A caller can parse them with Integer.parseInt and still get the same
     * number.
     */
    public static final String ERROR_1 = "1";//user_id 不存在
    public static final String ERROR_2 = "2";//user_id 密码为空
    public static final String ERROR_3 = "3";//user_id 名称为空
    public static final String ERROR_4 = "4";//user_id 登录时user_password 失败
    public static final String ERROR_5 = "5";//user_id 注册时user_password 失败
    public static final String ERROR_6 = "6";//user_id 修改时user_password 失败
    /**
     * Carries the same note as ERROR_1 but holds a different value, and "1".equals("7") is false.
     * A check against ERROR_1 therefore never matches a "7", and each code has to be tested on its
     * own.
     */
    public static final String ERROR_7 = "7";//user_id 不存在
    public static final String ERROR_8 = "8";//user_id 已存在
    public static final String ERROR_9 = "9";//固件型号为空
    public static final String ERROR_10 = "10";//搜索用户为空
    public static final String ERROR_11 = "11";//查找固件版本为空
    public static final String ERROR_12 = "12";//修改账号时user_id 无效参数
    public static final String ERROR_13 = "13";//user_id 账号已冻结
    public static final String ERROR_14 = "14";//user_id 用户未绑定任何设备
    public static final String ERROR_15 = "15";//修改昵称时user_id 无效参数
    public static final String ERROR_16 = "16";//user_id 账号访问错误
    public static final String ERROR_17 = "17";//user_id 05 没有绑定的设备
    public static final String ERROR_18 = "18";//98 无效的user_id 或者异常
    public static final String ERROR_19 = "19";//手机型号无效
    public static final String ERROR_20 = "20";//查找不到设备
    public static final String ERROR_21 = "21";//查找设备昵称为空
    public static final String ERROR_22 = "22";//修改昵称时昵称无效
    public static final String ERROR_23 = "23";//设备ID非法
    /**
     * The notes here describe where a code arises, such as binding a device or editing a nickname.
     * The value string is the only thing that matches; the note text has no effect at run time.
     */
    public static final String ERROR_24 = "24";//绑定设备时
    public static final String ERROR_25 = "25";//修改昵称时昵称为空或名字过长
    public static final String ERROR_26 = "26";//修改昵称时昵称无效
    public static final String ERROR_27 = "27";//修改群组昵称时，昵称无效参数
    public static final String ERROR_28 = "28";//修改群组昵称时，昵称无群组数据
    public static final String ERROR_29 = "29";//添加联系人中联系人ID为空
    public static final String ERROR_30 = "30";//添加联系人时联系人ID非法
    public static final String ERROR_31 = "31";//添加联系人时联系人ID为空
    public static final String ERROR_32 = "32";//删除联系人中联系人不存在
    public static final String ERROR_33 = "33";//修改联系人时为空
    public static final String ERROR_34 = "34";//修改联系人时ID非法
    public static final String ERROR_35 = "35";//修改联系人时没有数据
    public static final String ERROR_36 = "36";//修改联系人时没有名字
    public static final String ERROR_37 = "37";//修改联系人时名字无效
    public static final String ERROR_38 = "38";//修改联系人时名字过长
    public static final String ERROR_39 = "39";//修改联系人时名字为空，ＵＴＦ－８，添加群组时联系人为空
    public static final String ERROR_40 = "40";//修改群名已经存在
    public static final String ERROR_41 = "41";//删除群组时群数量大于最大值
    public static final String ERROR_42 = "42";//删除群组时群组ID异常
    public static final String ERROR_43 = "43";//删除群组时群组名字或者数量有异常
    public static final String ERROR_44 = "44";//添加群中，未添加用户
    public static final String ERROR_45 = "45";//查找群中ID无效
    public static final String ERROR_46 = "46";//添加群组时该群组已经存在，丢弃更新
    public static final String ERROR_47 = "47";//查找群中有ID无效
    public static final String ERROR_48 = "48";//删除群组时当前不存在此群组
    public static final String ERROR_50 = "50";//删除联系人时联系人超过了最大个数
    public static final String ERROR_51 = "51";//修改设备名称时，设备名称无效参数
    public static final String ERROR_52 = "52";//联系人中的设备数量超过设备总数量的最大值
    public static final String ERROR_53 = "53";//站点查找不到设备
    public static final String ERROR_54 = "54";//添加站点时ID非法
    public static final String ERROR_55 = "55";//添加站点时ID为空
    public static final String ERROR_56 = "56";//删除站点中站点不存在
    public static final String ERROR_57 = "57";//修改站点时为空
    public static final String ERROR_58 = "58";//修改站点时ID非法
    public static final String ERROR_59 = "59";//修改站点时没有数据
    public static final String ERROR_60 = "60";//修改站点时没有名字
    public static final String ERROR_61 = "61";//修改站点时名字无效
    public static final String ERROR_62 = "62";//修改站点时名字过长
    public static final String ERROR_63 = "63";//修改站点时名字为空，ＵＴＦ－８，添加群组时联系人为空
    public static final String ERROR_64 = "64";//站点信息中设备有异常
    public static final String ERROR_70 = "70";//删除站点时
    public static final String ERROR_90 = "90";//无权限删除设备昵称
    public static final String ERROR_100 = "100";//用户uid 与 token不匹配
    /**
     * ERROR_404 through ERROR_999 are still short digit strings, and ERROR_500, ERROR_998 and
     * ERROR_999 carry no note. A match on them gives the value only, with no meaning recorded in
     * this class.
     */
    public static final String ERROR_404 = "404";//访问路径失败
    public static final String ERROR_500 = "500";
    public static final String ERROR_998 = "998";
    public static final String ERROR_999 = "999";
    /**
     * From here on the values grow to five and then eight characters. Every all-digit one, up to
     * "10905017", is below Integer.MAX_VALUE (2147483647), so parsing one as an int does not
     * overflow.
     */
    public static final String ERROR_1001 = "1001";//用户token过期，请重新登录
    public static final String ERROR_10000 = "10000";//无法识别的请求URI
    public static final String ERROR_10001 = "10001";//非法的JSON格式
    /**
     * The eight-character codes share prefixes: "109010…" for user and account checks, "109020…"
     * for device, parameter and rule checks, and "109050…" for binding and link checks. Matching
     * still needs the full string, since the prefix alone is shared by many codes.
     */
    public static final String ERROR_10901001 = "10901001";//无效的UID
    public static final String ERROR_10901002 = "10901002";//无效的token
    public static final String ERROR_10901003 = "10901003";//非法访问
    public static final String ERROR_10901004 = "10901004";//token过期
    public static final String ERROR_10901010 = "10901010";//无效的email
    public static final String ERROR_10901011 = "10901011";//email已存在
    public static final String ERROR_10901012 = "10901012";//email不存在
    public static final String ERROR_10901020 = "10901020";//无效的手机号码
    public static final String ERROR_10901021 = "10901021";//手机号码已存在
    public static final String ERROR_10901022 = "10901022";//手机号码不存在
    public static final String ERROR_10901023 = "10901023";//手机号码未绑定
    public static final String ERROR_10901024 = "10901024";//发送验证码过于频繁
    public static final String ERROR_10901025 = "10901025";//无效的验证码
    public static final String ERROR_10901026 = "10901026";//验证码已过期
    public static final String ERROR_10901027 = "10901027";//该账号未注册
    public static final String ERROR_10901030 = "10901030";//无效的密码（格式、长度等
    public static final String ERROR_10901040 = "10901040";//无效的企业名称（非法字符,名称长度过长等）
    /**
     * ERROR_10901040, ERROR_10901050 and ERROR_10901060 carry the same note, yet their values
     * differ in two digits. Comparing against one of them does not match the other two.
     */
    public static final String ERROR_10901050 = "10901050";//无效的企业名称（非法字符,名称长度过长等）
    public static final String ERROR_10901051 = "10901051";//该组织名称已存在
    public static final String ERROR_10901052 = "10901052";//该组织名称已存在
    public static final String ERROR_10901053 = "10901053";//无组织权限
    public static final String ERROR_10901060 = "10901060";//无效的企业名称（非法字符,名称长度过长等）
    public static final String ERROR_10901061 = "10901061";//该用户名称已存在
    public static final String ERROR_10901070 = "10901070";//无效的备注文本,备注文本过长
    public static final String ERROR_10901071 = "10901071";//分页请求参数非法（页编号、页尺寸为负数，或者尺寸过大(>1024)
    /**
     * This value has the letter E in it, so Integer.parseInt("109013E9") throws
     * NumberFormatException. Any code that turns these values into numbers must handle that
     * exception or compare them as text.
     */
    public static final String ERROR_109013E9 = "109013E9";//查询类型错误
    public static final String ERROR_10902001 = "10902001";//无效的mac地址（格式等）
    public static final String ERROR_10902002 = "10902002";//无效的序列号（格式等）
    public static final String ERROR_10902003 = "10902003";//无效的时间(控制时刻、创建时刻、故障时刻、数据时刻等)
    public static final String ERROR_10902004 = "10902004";//不存在的mac地址（或该mac地址在名称表中无对应条目）
    public static final String ERROR_10902005 = "10902005";//该mac地址已存在对应的名称
    public static final String ERROR_10902006 = "10902006";//该mac地址序列号在名称表中无对应条目
    public static final String ERROR_10902007 = "10902007";//非法的动作码（不在1-255范围内）
    public static final String ERROR_10902008 = "10902008";//非法的事件码（不在1-255范围内）
    public static final String ERROR_10902009 = "10902009";//无效的房间号（非法字符,长度过长等）
    /**
     * ERROR_1090200A to ERROR_1090200E also end in a letter, so they follow the same rule as
     * ERROR_109013E9: compare them as strings, because parsing them as decimal integers throws.
     */
    public static final String ERROR_1090200A = "1090200A";//无效的个数（个数为负数或0，或小于有效值）
    public static final String ERROR_1090200B = "1090200B";//无效的分页页码（负数或0）
    public static final String ERROR_1090200C = "1090200C";//无效的分页页尺寸值（负数或大于1024）
    public static final String ERROR_1090200D = "1090200D";//无效的值
    public static final String ERROR_1090200E = "1090200E";//不存在的选项
    public static final String ERROR_10902010 = "10902010";//无效的用户UID（尚未注册或异常）
    public static final String ERROR_10902011 = "10902011";//已存在的组织和风
    public static final String ERROR_10902012 = "10902012";//不存在的组织HID
    public static final String ERROR_10902013 = "10902013";//非法的无效组织HID（负数或0）
    public static final String ERROR_10902014 = "10902014";//被使用组织HID不允许删除或修改
    public static final String ERROR_10902020 = "10902020";//该参数值已存在关联树和风
    public static final String ERROR_10902021 = "10902021";//无效的父参数值（负数或大于1024）
    public static final String ERROR_10902022 = "10902022";//无效的参数类型编号（负数或0）
    public static final String ERROR_10902023 = "10902023";//不存在的参数HID
    public static final String ERROR_10902024 = "10902024";//不存在的mac地址（或、尚未连入网关）
    public static final String ERROR_10902025 = "10902025";//不一致的值类型和参数
    public static final String ERROR_10902026 = "10902026";//不存在的规则HID（或规则已被删除）
    public static final String ERROR_10902027 = "10902027";//规则名字已存在
    public static final String ERROR_10902028 = "10902028";//无效的规则目标编号（编号过小）
    public static final String ERROR_10902029 = "10902029";//不存在的规则模板（编号无效）
    /**
     * Sits before ERROR_10902030 in the source, but field order has no effect on values. A lookup
     * by value finds "10902076" in the same way wherever it is declared.
     */
    public static final String ERROR_10902076 = "10902076";//未设置MAC为控制模式
    /**
     * Has the same note as ERROR_10901071 but a different prefix and value. A paging error can
     * therefore come under either code, and a check meant to catch both must test the two strings
     * separately.
     */
    public static final String ERROR_10902030 = "10902030";//分页请求参数非法（页编号、页尺寸为负数，或者尺寸过大(>1024))
    public static final String ERROR_10905001 = "10905001";//无效的关联关系（用户未与该掌机绑定）
    public static final String ERROR_10905004 = "10905004";//非法的心跳包（包长度无效，包内MAC地址非法或为空等）
    public static final String ERROR_10905008 = "10905008";//该设备已绑定用户
    public static final String ERROR_10905009 = "10905009";//该设备绑定的用户未与掌机绑定
    public static final String ERROR_10905010 = "10905010";//用户还未绑定该设备（联系人列表中无该设备
    public static final String ERROR_10905011 = "10905011";//非法的设备反馈码
    public static final String ERROR_10905012 = "10905012";//设备反馈到网关与服务器之间通讯超时
    public static final String ERROR_10905014 = "10905014";//设备未联网
    public static final String ERROR_10905015 = "10905015";//用户未与该掌机绑定
    public static final String ERROR_10905016 = "10905016";//该组织名称非上级名称
    /**
     * Last constant before the end marker. A new code added after it should keep the same pattern,
     * a public static final String named after its value, so that callers comparing with equals
     * can find it.
     */
    public static final String ERROR_10905017 = "10905017";//该模板适用组织非上级组织
    /**========================HTTP错误码 end=====================**/

}
