/*
 * Task scene kinds, each with an int id and a description, with lookups from either key.
 */
package com.welvevio.vega.model.task;

/**
 * 任务场景
 *
 */
public enum SceneType {
    UNKNOWN(-1,"未知"),
    CHECK(1,"查验"),
    GATHER(2,"采集"),
    SHOWOFF(3,"晒我"),
    BENEFIT(4,"公益"),
    DEFINED(5,"推广");
    private int id;
    private String desc;
    private SceneType(int id,String desc) {
        this.id=id;
        this.desc=desc;
    }
    public int getId() {
        return id;
    }
    public String getDesc() {
        return desc;
    }
    
    /**
     * Scans the constants in order and returns null when no id matches. For example,
     * getSceneType(3) gives SHOWOFF, while getSceneType(0) gives null.
     */
    public static SceneType getSceneType(int id) {
        for (SceneType s : SceneType.values()) {
            if (s.getId()==id) {
                return s;
            }
        }
        return null;
    }
    
    /**
     * Calls desc.equals, so a null desc throws NullPointerException. Text that matches no
     * description returns null.
     */
    public static SceneType getSceneType(String desc) {
        for (SceneType s : SceneType.values()) {
            if(desc.equals(s.getDesc())){
                return s;
            }
        }
        return null;
    }
}
