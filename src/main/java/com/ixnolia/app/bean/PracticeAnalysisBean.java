/*
 * Models the analysis of an evaluation. data.question_list holds each question with its title, its
 * correct answers, a stem made of typed pieces, a selection block with options, and an analysis
 * made of typed pieces. Stem pieces and analysis pieces share the type/content pair, so both can
 * be drawn by switching on type. Stem pieces and options may also carry an extra holding a media
 * length. Any level may be null when its key is absent, so walk data, question_list and each list
 * with null checks.
 */
package com.ixnolia.app.bean;

import java.util.List;

/**
 * 测评解析 (evaluation_info), read with Gson. type is "text", "img", "audio" or "video".
 */
public class PracticeAnalysisBean {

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

    public static class DataBean {

        private List<QuestionListBean> question_list;

        public List<QuestionListBean> getQuestion_list() {
            return question_list;
        }

        public void setQuestion_list(List<QuestionListBean> question_list) {
            this.question_list = question_list;
        }

        public static class QuestionListBean {

            private String question_title;
            /**
             * A list, so a question can have more than one correct answer.
             */
            private List<String> right_answer;
            /**
             * Ordered pieces of the question. Drawing them in list order rebuilds the stem, for
             * example a text piece, then an img piece, then an audio piece.
             */
            private List<QuestionStemBean> question_stem;
            /**
             * A single object, not a list. Its own type and its options together describe how the
             * answer is picked.
             */
            private QuestionSelectBean question_select;
            /**
             * Same type/content shape as the stem pieces but with no extra. An audio or video
             * piece here therefore carries no length.
             */
            private List<AnswerAnalysisBean> answer_analysis;

            public String getQuestion_title() {
                return question_title;
            }

            public void setQuestion_title(String question_title) {
                this.question_title = question_title;
            }

            public List<String> getRight_answer() {
                return right_answer;
            }

            public void setRight_answer(List<String> right_answer) {
                this.right_answer = right_answer;
            }

            public List<QuestionStemBean> getQuestion_stem() {
                return question_stem;
            }

            public void setQuestion_stem(List<QuestionStemBean> question_stem) {
                this.question_stem = question_stem;
            }

            public QuestionSelectBean getQuestion_select() {
                return question_select;
            }

            public void setQuestion_select(QuestionSelectBean question_select) {
                this.question_select = question_select;
            }

            public List<AnswerAnalysisBean> getAnswer_analysis() {
                return answer_analysis;
            }

            public void setAnswer_analysis(List<AnswerAnalysisBean> answer_analysis) {
                this.answer_analysis = answer_analysis;
            }

            public static class QuestionStemBean {

                /**
                 * One of the four values named in the class comment. content is read according to
                 * it.
                 */
                private String type;
                private String content;
                /**
                 * Null when the piece's JSON has no extra key, so check it before reading time.
                 */
                private ExtraBean extra;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public ExtraBean getExtra() {
                    return extra;
                }

                public void setExtra(ExtraBean extra) {
                    this.extra = extra;
                }

                public static class ExtraBean {

                    /**
                     * Seconds held as a String, so "90" must be parsed to show 1:30 (90 / 60 = 1
                     * minute, 90 % 60 = 30 seconds). Gson's String reading also accepts a bare
                     * JSON number, so 90 and "90" both arrive as "90".
                     */
                    private String time;// 音视频时长, 秒

                    public String getTime() {
                        return time;
                    }

                    public void setTime(String time) {
                        this.time = time;
                    }
                }
            }

            public static class QuestionSelectBean {

                /**
                 * A separate field from QuestionStemBean's type and read on its own. The four stem
                 * values are not implied here.
                 */
                private String type;
                private List<OptionsBean> options;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public List<OptionsBean> getOptions() {
                    return options;
                }

                public void setOptions(List<OptionsBean> options) {
                    this.options = options;
                }

                public static class OptionsBean {

                    private String content;
                    /**
                     * Uses a separate ExtraBean class with the same shape as the stem's. A value
                     * of one type therefore cannot be assigned to a field of the other.
                     */
                    private ExtraBean extra;

                    public String getContent() {
                        return content;
                    }

                    public void setContent(String content) {
                        this.content = content;
                    }

                    public ExtraBean getExtra() {
                        return extra;
                    }

                    public void setExtra(ExtraBean extra) {
                        this.extra = extra;
                    }

                    public static class ExtraBean {

                        /**
                         * Seconds as a String, parsed the same way as the stem's extra time.
                         */
                        private String time;// 音视频时长, 秒

                        public String getTime() {
                            return time;
                        }

                        public void setTime(String time) {
                            this.time = time;
                        }
                    }
                }
            }

            public static class AnswerAnalysisBean {

                /**
                 * Takes the same four values as a stem piece's type, but there is no extra to hold
                 * a media length.
                 */
                private String type;
                private String content;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
