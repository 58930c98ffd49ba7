/*
 * Enumerates four icon kinds, each with a numeric id and a description. Each constant's apply
 * passes the constant itself to the given message's setIcon, so applying a type stamps that icon
 * onto a UserTaskMessage.
 */
package com.welvevio.vega.model.message;

/**
 * 图标类型
 */
public enum IconType {

    ICON_SMILE(1,"审核通过") {
        @Override
        public void apply(UserTaskMessage mTaskMessage) {
            mTaskMessage.setIcon(this);
        }
    },
    ICON_CRY(2,"审核不通过") {
        @Override
        public void apply(UserTaskMessage mTaskMessage) {
            mTaskMessage.setIcon(this);
        }
    },
    ICON_RIGHT(3,"邀请好友") {
        @Override
        public void apply(UserTaskMessage mTaskMessage) {
            mTaskMessage.setIcon(this);
        }
    },
    ICON_WARNING(4,"警告") {
        @Override
        public void apply(UserTaskMessage mTaskMessage) {
            mTaskMessage.setIcon(this);
        }
    };
    
    private int id;
    private String desc;

    IconType(int id,String desc) {
        this.id=id;
        this.desc=desc;
    }
    
    /**
     * All four constants override this. A null message throws NullPointerException at the setIcon
     * call.
     */
    public abstract void apply(UserTaskMessage mTaskMessage);

    public int getId() {
        return id;
    }

    /**
     * Enum constants are single shared instances, so changing id or desc here changes them for
     * every user of the constant.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("IconType[")
                .append("  id= ").append(id)
                .append(",  desc=").append(desc)
                .append(" ]").toString();
    }

}
