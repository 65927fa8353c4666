/*
 * Stand-in for the Youdao translation SDK's TranslateParameters: the options of a lookup.
 */
package com.youdao.sdk.ydtranslate;

import com.youdao.sdk.app.Language;

/**
 * Source and target language; the other options are kept as given.
 */
public class TranslateParameters {

    final Language from;
    final Language to;

    private TranslateParameters(Builder builder) {
        from = builder.from;
        to = builder.to;
    }

    public Language getFrom() {
        return from;
    }

    public Language getTo() {
        return to;
    }

    public static class Builder {

        private Language from;
        private Language to;
        private String source;
        private String sound;
        private String voice;
        private int timeout;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder from(Language from) {
            this.from = from;
            return this;
        }

        public Builder to(Language to) {
            this.to = to;
            return this;
        }

        public Builder sound(String sound) {
            this.sound = sound;
            return this;
        }

        public Builder voice(String voice) {
            this.voice = voice;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public TranslateParameters build() {
            return new TranslateParameters(this);
        }
    }
}
