/*
 * Gson model of the homework-detail response: one question (text, audio, images, video, class,
 * teacher, start and end times) and the answers split into three lists by marking state. Every
 * type is Serializable, so the tree can be passed whole. QuestionBean is also Parcelable, and its
 * parcel form is just its Java serialization, so a Parcel write and read round-trips the question
 * with all its nested content. Times are whole seconds as sent by the server: long on the question
 * and int on each answer.
 */
package com.ixnolia.app.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 作业详情 (workNew_info): the question and the answers grouped by state, read with Gson.
 * The question is handed to the edit screen as a Parcelable.
 */
public class BLAssignmentDetailsBean implements Serializable {

    private int code;
    private String message;
    /**
     * Null when the response carries no data object, so check it before reaching into question or
     * answers.
     */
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
     * Serializable only; the Parcelable path starts at QuestionBean.
     */
    public static class DataBean implements Serializable {

        private QuestionBean question;
        /**
         * Null if absent, and each of its three lists may be null on its own.
         */
        private AnswersBean answers;

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public AnswersBean getAnswers() {
            return answers;
        }

        public void setAnswers(AnswersBean answers) {
            this.answers = answers;
        }

        /**
         * Implements both Serializable and Parcelable, with the Parcelable methods below
         * delegating to serialization, so every nested type must stay Serializable.
         */
        public static class QuestionBean implements Serializable, Parcelable {

            private int question_id;
            private String title;
            private ContentBean content;
            /**
             * The JSON key is class, a Java keyword, so the annotation maps it onto classX. The
             * field can be renamed while the annotation stays, but without the annotation Gson
             * would look for a key named classX and leave this null.
             */
            @SerializedName("class")
            private ClassXBean classX;
            private TeacherBean teacher;
            /**
             * Seconds, not milliseconds, so multiply by 1000L before giving it to Date or
             * Calendar; for example 60 becomes 60000.
             */
            private long created_at;// 秒
            /**
             * Same unit as created_at; a comparison with System.currentTimeMillis() needs the same
             * 1000 factor, or the numbers are three orders of magnitude apart.
             */
            private long expired_at;// 秒

            /**
             * Int id of the question; 0 when the key is absent.
             */
            public int getQuestion_id() {
                return question_id;
            }

            public void setQuestion_id(int question_id) {
                this.question_id = question_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            public ClassXBean getClassX() {
                return classX;
            }

            public void setClassX(ClassXBean classX) {
                this.classX = classX;
            }

            public TeacherBean getTeacher() {
                return teacher;
            }

            public void setTeacher(TeacherBean teacher) {
                this.teacher = teacher;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }

            public long getExpired_at() {
                return expired_at;
            }

            public void setExpired_at(long expired_at) {
                this.expired_at = expired_at;
            }

            /**
             * Parcelled as its serialized form (it and everything it holds are Serializable).
             */
            public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
                @Override
                public QuestionBean createFromParcel(Parcel source) {
                    // Reads back the serialized question written by writeToParcel and casts it.
                    // The cast holds only while both sides use the serializable calls, so change
                    // the two together. The result is a new object, not the instance that was
                    // written.
                    return (QuestionBean) source.readSerializable();
                }

                @Override
                public QuestionBean[] newArray(int size) {
                    // Returns an array of nulls of the requested size for the framework to fill.
                    return new QuestionBean[size];
                }
            };

            @Override
            public int describeContents() {
                // Returns 0, as no file descriptors are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes the whole object graph through Java serialization, including content,
                // class and teacher; a non-Serializable nested field would make this call fail.
                dest.writeSerializable(this);
            }

            /**
             * Each media list is null if its key is missing and empty if it is sent as [].
             */
            public static class ContentBean implements Serializable {

                private String text;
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
                     * Length in whole seconds; for example 95 shows as 1:35 when split as 95 / 60
                     * and 95 % 60.
                     */
                    private int time;// 秒

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }

                /**
                 * Holds only a url; the image list is made of these wrappers, matching the JSON
                 * objects, not plain strings.
                 */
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
                    private int time;// 秒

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

                    public int getTime() {
                        return time;
                    }

                    public void setTime(int time) {
                        this.time = time;
                    }
                }
            }

            /**
             * Target class of the question, read from the JSON object under key class.
             */
            public static class ClassXBean implements Serializable {

                private int class_id;
                private String class_name;

                public int getClass_id() {
                    return class_id;
                }

                public void setClass_id(int class_id) {
                    this.class_id = class_id;
                }

                public String getClass_name() {
                    return class_name;
                }

                public void setClass_name(String class_name) {
                    this.class_name = class_name;
                }
            }

            /**
             * Id, name and avatar of the teacher; fields are null or 0 when their keys are
             * missing.
             */
            public static class TeacherBean implements Serializable {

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
        }

        /**
         * no_marking 待批改, is_marking 已批改, no_answer 未交
         */
        public static class AnswersBean implements Serializable {

            /**
             * All three lists use NoAnswerBean despite its name, so one row type serves every
             * state, and only the list an entry sits in tells its state.
             */
            private List<NoAnswerBean> no_marking;
            private List<NoAnswerBean> is_marking;
            /**
             * Any of the three lists may be null when its key is missing.
             */
            private List<NoAnswerBean> no_answer;

            public List<NoAnswerBean> getNo_marking() {
                return no_marking;
            }

            public void setNo_marking(List<NoAnswerBean> no_marking) {
                this.no_marking = no_marking;
            }

            public List<NoAnswerBean> getIs_marking() {
                return is_marking;
            }

            public void setIs_marking(List<NoAnswerBean> is_marking) {
                this.is_marking = is_marking;
            }

            public List<NoAnswerBean> getNo_answer() {
                return no_answer;
            }

            public void setNo_answer(List<NoAnswerBean> no_answer) {
                this.no_answer = no_answer;
            }

            public static class NoAnswerBean implements Serializable {

                private int answer_id;
                /**
                 * Seconds as int, unlike the long times on the question. Multiply by 1000L, not
                 * 1000, so the product is computed in long; for example 3000000 * 1000 in int
                 * arithmetic exceeds Integer.MAX_VALUE and wraps.
                 */
                private int answered_at;// 秒
                /**
                 * Same unit and type as answered_at; 0 when the key is absent, which is the value
                 * to test for when no marking time was sent.
                 */
                private int marked_at;// 秒
                /**
                 * Null if the answer has no student object.
                 */
                private StudentBean student;

                public int getAnswer_id() {
                    return answer_id;
                }

                public void setAnswer_id(int answer_id) {
                    this.answer_id = answer_id;
                }

                public int getAnswered_at() {
                    return answered_at;
                }

                public void setAnswered_at(int answered_at) {
                    this.answered_at = answered_at;
                }

                public int getMarked_at() {
                    return marked_at;
                }

                public void setMarked_at(int marked_at) {
                    this.marked_at = marked_at;
                }

                public StudentBean getStudent() {
                    return student;
                }

                public void setStudent(StudentBean student) {
                    this.student = student;
                }

                public static class StudentBean implements Serializable {

                    /**
                     * Has the same fields as the teacher type but is a separate class.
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
            }
        }
    }
}
