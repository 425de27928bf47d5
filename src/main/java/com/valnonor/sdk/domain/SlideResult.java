/*
 * Holds a response made of an integer code, a message and a single Slide. The nested Slide
 * describes one slide entry through ids, ordering, text, image and link values. Both classes only
 * store and return values. There is no validation, and no defaults beyond Java's zeros and nulls.
 */
package com.valnonor.sdk.domain;

public class SlideResult {

    private int code;
    private String message;
    /**
     * Null until setSlide runs; a response carries one slide, not a list.
     */
    private Slide slide;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Slide getSlide() {
        return slide;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSlide(Slide slide) {
        this.slide = slide;
    }

    public static class Slide {

        /**
         * The id, category id and status are ints, while the picture, link and content are Strings
         * kept exactly as set.
         */
        private int slide_id;
        private int slide_cid;
        private int slide_status;
        /**
         * listorder is stored as given; nothing here sorts or compares slides by it.
         */
        private int listorder;
        private String slide_name;
        private String slide_pic;
        private String slide_url;
        private String slide_content;
        /**
         * jumpcode and gid start at 0, so an unset value can't be told apart from a stored 0.
         */
        private int jumpcode;
        private int gid;
        private String slide_des;

        public int getSlide_id() {
            return slide_id;
        }

        public int getSlide_cid() {
            return slide_cid;
        }

        public int getSlide_status() {
            return slide_status;
        }

        public int getListorder() {
            return listorder;
        }

        public String getSlide_name() {
            return slide_name;
        }

        public String getSlide_pic() {
            return slide_pic;
        }

        public String getSlide_url() {
            return slide_url;
        }

        public String getSlide_content() {
            return slide_content;
        }

        public int getJumpcode() {
            return jumpcode;
        }

        public int getGid() {
            return gid;
        }

        public String getSlide_des() {
            return slide_des;
        }

        public void setSlide_id(int slide_id) {
            this.slide_id = slide_id;
        }

        public void setSlide_cid(int slide_cid) {
            this.slide_cid = slide_cid;
        }

        public void setSlide_status(int slide_status) {
            this.slide_status = slide_status;
        }

        public void setListorder(int listorder) {
            this.listorder = listorder;
        }

        public void setSlide_name(String slide_name) {
            this.slide_name = slide_name;
        }

        public void setSlide_pic(String slide_pic) {
            this.slide_pic = slide_pic;
        }

        public void setSlide_url(String slide_url) {
            this.slide_url = slide_url;
        }

        public void setSlide_content(String slide_content) {
            this.slide_content = slide_content;
        }

        public void setJumpcode(int jumpcode) {
            this.jumpcode = jumpcode;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setSlide_des(String slide_des) {
            this.slide_des = slide_des;
        }
    }
}
