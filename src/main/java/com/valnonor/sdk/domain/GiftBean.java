/*
 * Stores one gift record as plain properties. Every getter returns exactly what its setter stored,
 * with no checks or conversion. Until set, fields hold Java's defaults of 0, false or null.
 * Nothing in the class reads the status, grade or code values, so their meaning lies with whoever
 * fills and reads the bean.
 */
package com.valnonor.sdk.domain;

public class GiftBean {

    private int id;
    private int gid;
    private String addtime;
    private int charge;
    private String name;
    /**
     * start_time is a long while addtime and end_time are Strings, so the two ends of the time
     * window can't be compared without converting end_time first; no parsing happens here.
     */
    private long start_time;
    private String end_time;
    private String h5;
    private String code;
    private String draw_condition;
    private String excerpt;
    private String card_image;
    private String card_context;
    private String status;
    private int grade;
    /**
     * The flag is exposed as isNew() and setNew(), so under JavaBean naming the property is called
     * new rather than isNew; it defaults to false.
     */
    private boolean isNew;
    /**
     * Like the other int fields it starts at 0, and no setter rejects negative values, so an unset
     * count can't be told apart from a stored 0.
     */
    private int remain_num;

    public String getAddtime() {
        return addtime;
    }

    public String getCard_context() {
        return card_context;
    }

    public String getCard_image() {
        return card_image;
    }

    public int getCharge() {
        return charge;
    }

    public String getCode() {
        return code;
    }

    public String getDraw_condition() {
        return draw_condition;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getGid() {
        return gid;
    }

    public int getGrade() {
        return grade;
    }

    public String getH5() {
        return h5;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRemain_num() {
        return remain_num;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCard_context(String card_context) {
        this.card_context = card_context;
    }

    public void setCard_image(String card_image) {
        this.card_image = card_image;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDraw_condition(String draw_condition) {
        this.draw_condition = draw_condition;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setRemain_num(int remain_num) {
        this.remain_num = remain_num;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
