/*
 * Carries a student's dubbed picture books. data.list has one entry per book with its name,
 * download url, images, dubbing group, add time, average score and dub_list of per-page dubbings.
 * Java serialization walks every field reachable from the written object, so each nested class
 * implements Serializable; leaving one out would throw NotSerializableException when the object is
 * written. The per-page entries carry the same six dubbing fields as PictureBookBean, so a page's
 * dubbing can be copied across field by field.
 */
package com.ixnolia.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学生绘本配音列表 (coursePicbook_studentDubbingDetail), read with Gson. Serializable, as a book's
 * dub_list is handed on in an Intent.
 */
public class StudentPicBookTapeListBean implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializable as well, since the outer bean's data field is written along with it.
     */
    public static class DataBean implements Serializable {

        /**
         * Gson fills a List field with an ArrayList, which is itself Serializable. Setting a list
         * type that is not Serializable would break writing the bean out.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * 一本配过音的绘本
         */
        public static class ListBean implements Serializable {

            /**
             * Identifies the book. The dubbings in dub_list belong to it and to group_id.
             */
            private int material_id;
            private String material_name;
            /**
             * The location the book's files are fetched from. By contrast, image and picbook_image
             * are pictures for display.
             */
            private String url;// 绘本下载地址
            private String image;
            private String picbook_image;// 绘本封面
            private int group_id;// 配音组id
            /**
             * Seconds, not the milliseconds used in SchoolAssignmentListBean. Multiply by 1000
             * before building a java.util.Date, so 1,600,000,000 becomes 1,600,000,000,000 ms.
             */
            private long add_time;// 秒
            /**
             * An int, so Gson throws on a non-whole JSON value such as 85.5. A value of 85.0 reads
             * as 85.
             */
            private int avg_score;// 平均分
            /**
             * Entries are in reply order. content_id, not list position, ties each entry to its
             * page.
             */
            private List<DubListBean> dub_list;// 配音

            public int getMaterial_id() {
                return material_id;
            }

            public void setMaterial_id(int material_id) {
                this.material_id = material_id;
            }

            public String getMaterial_name() {
                return material_name;
            }

            public void setMaterial_name(String material_name) {
                this.material_name = material_name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getPicbook_image() {
                return picbook_image;
            }

            public void setPicbook_image(String picbook_image) {
                this.picbook_image = picbook_image;
            }

            public int getGroup_id() {
                return group_id;
            }

            public void setGroup_id(int group_id) {
                this.group_id = group_id;
            }

            public long getAdd_time() {
                return add_time;
            }

            public void setAdd_time(long add_time) {
                this.add_time = add_time;
            }

            public int getAvg_score() {
                return avg_score;
            }

            public void setAvg_score(int avg_score) {
                this.avg_score = avg_score;
            }

            public List<DubListBean> getDub_list() {
                return dub_list;
            }

            public void setDub_list(List<DubListBean> dub_list) {
                this.dub_list = dub_list;
            }

            /**
             * 一页的配音
             */
            public static class DubListBean implements Serializable {

                private int content_id;// 页面id
                private String content_text;
                private String dubbing_audio;
                private String dubbing_text;
                /**
                 * This page's score. The book's avg_score is a separate value and is not
                 * recomputed from these.
                 */
                private int score;
                /**
                 * Gson matches the key by field name, so this is filled only if the JSON has a
                 * jsonStr key or a caller sets it.
                 */
                private String jsonStr;// 评测结果(dubbing_text)

                public int getContent_id() {
                    return content_id;
                }

                public void setContent_id(int content_id) {
                    this.content_id = content_id;
                }

                public String getContent_text() {
                    return content_text;
                }

                public void setContent_text(String content_text) {
                    this.content_text = content_text;
                }

                public String getDubbing_audio() {
                    return dubbing_audio;
                }

                public void setDubbing_audio(String dubbing_audio) {
                    this.dubbing_audio = dubbing_audio;
                }

                public String getDubbing_text() {
                    return dubbing_text;
                }

                public void setDubbing_text(String dubbing_text) {
                    this.dubbing_text = dubbing_text;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public String getJsonStr() {
                    return jsonStr;
                }

                public void setJsonStr(String jsonStr) {
                    this.jsonStr = jsonStr;
                }
            }
        }
    }
}
