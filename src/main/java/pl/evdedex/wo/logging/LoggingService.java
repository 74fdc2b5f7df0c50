/*
 * Builds client event log entries. createLogBuilder gives a fresh builder for each entry, each
 * setter returns the same builder so calls can be chained, and send writes all five values as one
 * warning in the folio-processing category.
 */
package pl.evdedex.wo.logging;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

/**
 * Client event log: each entry is built with a LogBuilder and written to the log by send().
 */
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

    /**
     * The class is inner, not static, so each builder is created through and tied to a service
     * instance.
     */
    public class LogBuilder {
        private String _issueId;
        private String _articleId;
        private ClientEvent _clientEvent;
        private ClientEventErrorType _errorType;
        private ClientEventUnderlyingReason _reason;

        public LogBuilder setIssueId(String issueId) {
            _issueId = issueId;
            return this;
        }

        public LogBuilder setArticleId(String articleId) {
            _articleId = articleId;
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            _clientEvent = clientEvent;
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            _errorType = errorType;
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason reason) {
            _reason = reason;
            return this;
        }

        /**
         * Fields that were never set print as null. For example, setting only VIEWER_ARTICLE_ERROR
         * gives "clientEvent=VIEWER_ARTICLE_ERROR errorType=null reason=null issueId=null
         * articleId=null". Nothing is reset, so calling send again repeats the entry.
         */
        public void send() {
            DpsLog.w(DpsLogCategory.FOLIO_PROCESSING, "clientEvent=%s errorType=%s reason=%s issueId=%s articleId=%s",
                    _clientEvent, _errorType, _reason, _issueId, _articleId);
        }
    }
}
