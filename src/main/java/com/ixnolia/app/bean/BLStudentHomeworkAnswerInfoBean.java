/*
 * Models one student's answer to an assignment together with the teachers' discussion entries on
 * it. The envelope's data holds the answer (id, time, student, content) and a list of discussions
 * (score, excellent flag, time, teacher, content). Answer and discussion content share one shape
 * of text plus audio, image and video lists, and the discussion type reuses the answer's by
 * subclassing. Every class is Serializable, and DiscussBean is also Parcelable by writing itself
 * through Java serialization, so the whole nested graph travels in one piece.
 */
package com.ixnolia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

/**
 * 一个学生的作业回答与批改 (workNew_answerInfo), read with Gson.
 * A discussion is handed to the correcting screen as a Parcelable.
 */
public class BLStudentHomeworkAnswerInfoBean implements Serializable {

    /**
     * Every nested class below is static and Serializable, so serializing this object also writes
     * data and everything under it. A field of a non-Serializable type added anywhere in the tree
     * would make serialization throw NotSerializableException.
     */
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

    public static class DataBean implements Serializable {

        private AnswerBean answer;
        /**
         * Null if the key is absent and empty if the server sends [], so check both before
         * indexing.
         */
        private List<DiscussBean> discuss;

        public AnswerBean getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerBean answer) {
            this.answer = answer;
        }

        public List<DiscussBean> getDiscuss() {
            return discuss;
        }

        public void setDiscuss(List<DiscussBean> discuss) {
            this.discuss = discuss;
        }

        public static class AnswerBean implements Serializable {

            private int answer_id;
            /**
             * Seconds; multiply by 1000L for millisecond APIs. For example, 1600000000 gives
             * 1600000000000.
             */
            private long answered_at;// 秒
            private StudentBean student;
            /**
             * DiscussBean.ContentBean extends this type, so a method that takes an
             * AnswerBean.ContentBean also accepts a discussion's content.
             */
            private ContentBean content;

            public int getAnswer_id() {
                return answer_id;
            }

            public void setAnswer_id(int answer_id) {
                this.answer_id = answer_id;
            }

            public long getAnswered_at() {
                return answered_at;
            }

            public void setAnswered_at(long answered_at) {
                this.answered_at = answered_at;
            }

            public StudentBean getStudent() {
                return student;
            }

            public void setStudent(StudentBean student) {
                this.student = student;
            }

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            public static class StudentBean implements Serializable {

                private int user_id;
                private String user_name;
                private String avatar;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            public static class ContentBean implements Serializable {

                /**
                 * Text and each of the three lists may be null when their key is absent, so a
                 * renderer must check each one on its own.
                 */
                private String text;
                /**
                 * Each list keeps JSON order, and a media element without a url key has url null.
                 */
                private List<AudioBean> audio;
                private List<ImagesBean> images;
                private List<VideoBean> video;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public List<AudioBean> getAudio() {
                    return audio;
                }

                public void setAudio(List<AudioBean> audio) {
                    this.audio = audio;
                }

                public List<ImagesBean> getImages() {
                    return images;
                }

                public void setImages(List<ImagesBean> images) {
                    this.images = images;
                }

                public List<VideoBean> getVideo() {
                    return video;
                }

                public void setVideo(List<VideoBean> video) {
                    this.video = video;
                }

                public static class AudioBean implements Serializable {

                    private String url;
                    /**
                     * The duration is a string, so parse it before formatting. For example, "65"
                     * parses to 65 seconds, shown as 1:05.
                     */
                    private String time;// 秒

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }

                public static class ImagesBean implements Serializable {

                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }

                public static class VideoBean implements Serializable {

                    private String url;
                    private String image;// 封面
                    /**
                     * Also a string of seconds, parsed the same way as the audio duration.
                     */
                    private String time;// 秒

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

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }
            }
        }

        /**
         * Implements both Serializable and Parcelable, so it can go into an Intent either way. Its
         * Parcel form is its Java-serialized bytes, so both routes carry the same data.
         */
        public static class DiscussBean implements Serializable, Parcelable {

            private int discuss_id;
            /**
             * The score is text as the server sends it, so parse it before arithmetic and expect
             * failure on non-numeric values.
             */
            private String score;
            /**
             * Only 1 is named; a missing key reads as 0, and other values are not interpreted
             * here.
             */
            private int excellent;// 1 优秀
            /**
             * Seconds, like answered_at, and needs the same times-1000 conversion for millisecond
             * time.
             */
            private long created_at;// 秒
            private TeacherBean teacher;
            private ContentBean content;

            public int getDiscuss_id() {
                return discuss_id;
            }

            public void setDiscuss_id(int discuss_id) {
                this.discuss_id = discuss_id;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public int getExcellent() {
                return excellent;
            }

            public void setExcellent(int excellent) {
                this.excellent = excellent;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public void setTeacher(TeacherBean teacher) {
                this.teacher = teacher;
            }

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            /**
             * Parcelled as its serialized form (it and everything it holds are Serializable).
             */
            public static final Creator<DiscussBean> CREATOR = new Creator<DiscussBean>() {
                @Override
                public DiscussBean createFromParcel(Parcel source) {
                    // Reads back the object that writeToParcel wrote, so the cast holds only while
                    // writeToParcel writes a DiscussBean first. The result is a new deserialized
                    // copy, not the instance that was sent.
                    return (DiscussBean) source.readSerializable();
                }

                @Override
                public DiscussBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as the Parcelable contract
                    // asks.
                    return new DiscussBean[size];
                }
            };

            @Override
            public int describeContents() {
                // 0 means the parcel holds no file descriptors; Java serialization writes only
                // bytes.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the whole object graph, teacher and content included, in one call and
                // ignores flags. A field added later is carried automatically if its type is
                // Serializable; otherwise writing fails here.
                dest.writeSerializable(this);
            }

            public static class TeacherBean implements Serializable {

                /**
                 * Has the same three fields as the answer's StudentBean but is a separate type, so
                 * the two cannot stand in for each other in method signatures.
                 */
                private int user_id;
                private String user_name;
                private String avatar;

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            /** The same content shape as the answer's: text, audio, images and video. */
            public static class ContentBean extends AnswerBean.ContentBean {
            }
        }
    }
}
