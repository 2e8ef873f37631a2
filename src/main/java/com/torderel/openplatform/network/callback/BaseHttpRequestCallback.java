/*
 * Gives every hook of HttpRequestCallbackInterface an empty body, so subclasses override only the
 * events they handle. It also works out the response model class from the type argument a subclass
 * declares; for example, NormalTradingCallback resolves to NormalTradingCallbackResponse.
 */
package com.torderel.openplatform.network.callback;

import com.torderel.openplatform.network.model.BaseResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseHttpRequestCallback<T extends BaseResponse> implements HttpRequestCallbackInterface<T> {

	/**
	 * 响应为null
	 */
	public static final int ERROR_RESPONSE_NULL = 1001;

	/**
	 * 响应结果json转换异常
	 */
	public static final int ERROR_RESPONSE_JSON_EXCEPTION = 1002;

	/**
	 * 未知原因异常
	 */
	public static final int ERROR_RESPONSE_UNKNOWN = 1003;

	/**
	 * 网络请求超时
	 */
	public static final int ERROR_RESPONSE_TIMEOUT = 1004;

	/**
	 * Reads the type argument at index from the runtime class's direct generic superclass. A class
	 * declared as extending BaseHttpRequestCallback<LogResponse> yields LogResponse.class. A raw
	 * direct instance, a deeper subclass or a non-Class argument such as a type variable falls
	 * back to Object.class, and an index outside the argument list throws.
	 */
	private Class getGenericType(int index) {
		Type genType = getClass().getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		if (index >= params.length || index < 0) {
			throw new RuntimeException("Index outof bounds");
		}
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}
		return (Class) params[index];
	}

	@Override
	public Class getModelClazz() {
		return getGenericType(0);
	}

	@Override
	public void onCanceled(String cancelKey) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(T response) {

	}

	@Override
	public void onFailed(T response) {

	}

	@Override
	public void onReceive(String string) {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onException(int code, String msg) {

	}

	@Override
	public void onLoginTimeOut(T response) {

	}

}
