/*
 * Holds a response tree of status, message and result: the result carries a count string and a
 * list of version targets, and each version target pairs an isli_code and source ONIX data with
 * its own list of targets. Every level implements Serializable, so the whole tree can be
 * serialized as long as the list objects placed in it are serializable too. Targets store plain
 * strings apart from two Object version fields. A target's file name is derived lazily:
 * getFileName asks parseName to search the target's onix_data XML for an OriginalFileName element
 * and caches the answer in fileNames.
 */
package com.lorvolin.chaincode.entity;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IsliAllData implements Serializable {
    private String message;
    private ResultBean result;
    private String status;

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    public static class ResultBean implements Serializable {
        private String count;
        /**
         * count is kept as its own string; nothing here ties it to the size of version_targets.
         */
        private List<VersionTargetsBean> version_targets;

        public String getCount() {
            return count;
        }

        public List<VersionTargetsBean> getVersion_targets() {
            return version_targets;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setVersion_targets(List<VersionTargetsBean> version_targets) {
            this.version_targets = version_targets;
        }

        public static class VersionTargetsBean implements Serializable {
            private String isli_code;
            private String source_onix_data;
            private List<TargetsBean> targets;

            public String getIsli_code() {
                return isli_code;
            }

            public String getSource_onix_data() {
                return source_onix_data;
            }

            public List<TargetsBean> getTargets() {
                return targets;
            }

            public void setIsli_code(String isli_code) {
                this.isli_code = isli_code;
            }

            public void setSource_onix_data(String source_onix_data) {
                this.source_onix_data = source_onix_data;
            }

            public void setTargets(List<TargetsBean> targets) {
                this.targets = targets;
            }



            public static class TargetsBean implements Serializable {
                private String book_name;
                private String create_time;
                private String duration;
                /**
                 * Cache for getFileName; null or empty means the name has not been resolved yet.
                 */
                private String fileNames;
                private String file_size_byte;
                private String gmt_time;
                private String h5_url;
                private String id;
                private String onix_data;
                private String status;
                private String target_content;
                private String target_cover;
                private String target_size;
                private String type;
                private String user_id;
                /**
                 * Declared as Object so whatever value type the deserializer produces is kept as
                 * it arrives.
                 */
                private Object version_code;
                private Object version_name;

                public String getBook_name() {
                    return book_name;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getDuration() {
                    return duration;
                }

                /**
                 * Returns the cached name when it is non-empty, otherwise parses onix_data. For
                 * example, onix_data "<P><OriginalFileName>a.mp3</OriginalFileName></P>" yields
                 * and caches "a.mp3", and later calls skip parsing.
                 */
                public String getFileName() {
                    if(TextUtils.isEmpty(fileNames)){
                        String fileName_1 = parseName(getOnix_data());
                        if(!TextUtils.isEmpty(fileName_1)){
                            fileNames = fileName_1;
                        }else{
                            // An empty result is stored, but TextUtils.isEmpty treats "" as empty,
                            // so the next call parses onix_data again.
                            fileNames = "";
                        }
                    }
                    return fileNames;
                }

                public String getFile_size_byte() {
                    return file_size_byte;
                }

                public String getGmt_time() {
                    return gmt_time;
                }

                public String getH5_url() {
                    return h5_url;
                }

                public String getId() {
                    return id;
                }

                public String getOnix_data() {
                    return onix_data;
                }

                public String getStatus() {
                    return status;
                }

                public String getTarget_content() {
                    return target_content;
                }

                public String getTarget_cover() {
                    return target_cover;
                }

                public String getTarget_size() {
                    return target_size;
                }

                public String getType() {
                    return type;
                }

                public String getUser_id() {
                    return user_id;
                }

                public Object getVersion_code() {
                    return version_code;
                }

                public Object getVersion_name() {
                    return version_name;
                }

                /**
                 * Walks the pull-parser events and returns the text of the first element named
                 * OriginalFileName. It returns "" when no such element exists or when parsing
                 * fails.
                 */
                public String parseName(String data) {
                    try {
                        XmlPullParser xmlPullParser = Xml.newPullParser();
                        // Callers must supply non-null data, because StringReader rejects null and
                        // only XmlPullParserException and IOException are caught below.
                        xmlPullParser.setInput(new StringReader(data));
                        int event = xmlPullParser.getEventType();//获取事件类型
                        while (event != XmlPullParser.END_DOCUMENT) {

                            switch (event) {
                                case XmlPullParser.START_DOCUMENT:

                                    break;
                                case XmlPullParser.START_TAG:
                                    String name = xmlPullParser.getName();//获取解析器当前指向的元素的名称
                                    // The match is an exact, case-sensitive comparison on the
                                    // element name.
                                    if ("OriginalFileName".equals(name)) {
                                        // nextText reads only text up to the matching end tag, and
                                        // an element holding child elements makes it throw
                                        // XmlPullParserException, which ends in the "" return.
                                        // Returning here means malformed XML after this element is
                                        // never read.
                                        String corp = xmlPullParser.nextText();//获取解析器当前指向元素的值
                                        return corp;
                                    }
                                    break;
                                case XmlPullParser.END_TAG:

                                    break;
                            }
                            event = xmlPullParser.next();//获取下一个事件类型
                        }
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached after END_DOCUMENT with no match, or after a caught exception.
                    return "";
                }

                public void setBook_name(String book_name) {
                    this.book_name = book_name;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                /**
                 * Setting a non-empty name makes getFileName return it without parsing onix_data.
                 */
                public void setFileName(String fileName) {
                    this.fileNames = fileName;
                }


                public void setFile_size_byte(String file_size_byte) {
                    this.file_size_byte = file_size_byte;
                }

                public void setGmt_time(String gmt_time) {
                    this.gmt_time = gmt_time;
                }

                public void setH5_url(String h5_url) {
                    this.h5_url = h5_url;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setOnix_data(String onix_data) {
                    this.onix_data = onix_data;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setTarget_content(String target_content) {
                    this.target_content = target_content;
                }

                public void setTarget_cover(String target_cover) {
                    this.target_cover = target_cover;
                }

                public void setTarget_size(String target_size) {
                    this.target_size = target_size;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public void setVersion_code(Object version_code) {
                    this.version_code = version_code;
                }

                public void setVersion_name(Object version_name) {
                    this.version_name = version_name;
                }
            }
        }
    }
}
