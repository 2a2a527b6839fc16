/*
 * One live-room poll response: the viewer count in numMap, new comments in imList, and
 * imPollMilliseconds as the wait before the next poll.
 */
package com.meltara.speech.voicereadsdk.bean.resp;

import java.util.List;

/**
 * 直播轮询结果：人数、新消息（新的在前）、下次轮询间隔
 */
public class LiveVideoDataInfo {

    public int imPollMilliseconds;
    public NumMap numMap;
    /**
     * Gson leaves this null when the response has no imList, so a poll may return no list at all.
     */
    public List<ImListDTO> imList;

    public int getImPollMilliseconds() {
        return imPollMilliseconds;
    }

    public NumMap getNumMap() {
        return numMap;
    }

    public List<ImListDTO> getImList() {
        return imList;
    }

    /**
     * 一条评论
     */
    public static class ImListDTO {

        public String msgId;
        public String nickname;
        public String content;

        public String getMsgId() {
            return msgId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }
    }
}
