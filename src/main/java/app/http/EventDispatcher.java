package app.http;

import org.greenrobot.eventbus.EventBus;

/** Hands the sender's events to the app's EventBus, where any subscriber takes them. */
final class EventDispatcher {
	private static final EventDispatcher instance = new EventDispatcher();

	static EventDispatcher getInstance() {
		return instance;
	}

	void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
