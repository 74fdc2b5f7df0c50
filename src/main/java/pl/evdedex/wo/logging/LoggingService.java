package pl.evdedex.wo.logging;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LoggingService {

    public enum ClientEvent {
        VIEWER_ARTICLE_ERROR
    }

    public enum ClientEventErrorType {
        MISSING_DATA,
        XML_PARSE
    }

    public enum ClientEventUnderlyingReason {
        CANNOT_LOAD_ARTICLE
    }

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    public class LogBuilder {

        public LogBuilder setIssueId(String issueId) {
            return this;
        }

        public LogBuilder setArticleId(String articleId) {
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason reason) {
            return this;
        }

        public void send() {
        }
    }
}
