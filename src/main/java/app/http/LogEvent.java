package app.http;

/** An attempt's log as posted on the app's EventBus. */
public final class LogEvent {
	public final RequestLog requestLog;

	public LogEvent(RequestLog requestLog) {
		this.requestLog = requestLog;
	}
}
