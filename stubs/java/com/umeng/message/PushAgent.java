// Stand-in for the Umeng Push SDK's PushAgent: push messages come from the host, not a push server.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 推送入口. Registering gives this install's device token (made once and kept in the app's
 * preferences); {@link #deliverCustomMessage(String)} hands a message to the registered handler.
 */
public class PushAgent {

	/** One agent an application (a host may run several one after another); messages go to the last that set a handler. */
	private static final Map<Context, PushAgent> agents = new WeakHashMap<Context, PushAgent>();
	private static PushAgent instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile String registrationId = "";
	private volatile UmengMessageHandler messageHandler;
	private final Map<String, String> aliases = new ConcurrentHashMap<String, String>();

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		PushAgent agent = agents.get(context.getApplicationContext());
		if (agent == null) {
			agent = new PushAgent(context.getApplicationContext());
			agents.put(context.getApplicationContext(), agent);
		}
		return agent;
	}

	public void register(final IUmengRegisterCallback callback) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", token).apply();
		}
		final String deviceToken = token;
		handler.post(new Runnable() {
			@Override
			public void run() {
				registrationId = deviceToken;
				if (callback != null) {
					callback.onSuccess(deviceToken);
				}
			}
		});
	}

	/** The device token, or "" until registering has succeeded. */
	public String getRegistrationId() {
		return registrationId;
	}

	/** Binds this device to an alias of a type (one alias a type); the callback reports the outcome. */
	public void addAlias(String alias, String type, UTrack.ICallBack callback) {
		aliases.put(type, alias);
		answer(callback, true, "alias added");
	}

	public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
		boolean bound = alias != null && alias.equals(aliases.get(type));
		if (bound) {
			aliases.remove(type);
		}
		answer(callback, bound, bound ? "alias removed" : "alias not bound");
	}

	/** Stand-in only: the alias bound for a type, or null. */
	public String getAlias(String type) {
		return aliases.get(type);
	}

	private void answer(final UTrack.ICallBack callback, final boolean ok, final String message) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMessage(ok, message);
				}
			});
		}
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
		synchronized (PushAgent.class) {
			instance = this;
		}
	}

	/**
	 * Stand-in only: the host hands in a custom message (a JSON string). If the agent has
	 * registered and has a message handler, the handler gets it on the main thread; returns
	 * whether it will.
	 */
	public static boolean deliverCustomMessage(final String custom) {
		final PushAgent agent;
		synchronized (PushAgent.class) {
			agent = instance;
		}
		if (agent == null || agent.registrationId.length() == 0 || agent.messageHandler == null) {
			return false;
		}
		final UmengMessageHandler target = agent.messageHandler;
		agent.handler.post(new Runnable() {
			@Override
			public void run() {
				target.dealWithCustomMessage(agent.context, new UMessage(custom));
			}
		});
		return true;
	}
}
