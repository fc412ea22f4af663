package com.torbenex.numb.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every field is static, so it is shared across the process and is not written when an instance is
 * serialized.
 */
public class CharMessageData implements Serializable{
    
    /**
     * @Fields sessionid : 当前聊天记录对应账号
     */
    public static String sessionid = null;
    
    /**
     * @Fields data : 当前登录账号的聊天记录
     */
    public static ArrayList<HashMap<String,String>> data ;
    
    /**
     * @Fields newsdata : 新消息记录
     */
    public static ArrayList<HashMap<String,String>> newsdata;
    
    /**
     * @Fields uavPath : uav路径
     */
    public static String uavPath = "";
    
    /**
     * @Fields favPath : 收藏路径
     */
    public static String favPath = ""; 
    
    /**
     * @Fields albumprofile : 相册介绍
     */
    public static String albumprofile = "";
}
