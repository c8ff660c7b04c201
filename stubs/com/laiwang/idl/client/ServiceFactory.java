// Stand-in for the protocol framework's IDL client factory: a proxy whose calls travel as requests
// over the LWP connection and answer the handler passed last.
package com.laiwang.idl.client;

import com.laiwang.idl.MarshalCodec;
import com.laiwang.idl.service.ResultError;
import com.laiwang.protocol.android.LWP;
import com.laiwang.protocol.core.Constants;
import com.laiwang.protocol.core.Request;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ServiceFactory {

    private ServiceFactory() {
    }

    public static String url(Class<?> service, String method) {
        return "/" + service.getSimpleName() + "/" + method;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        final BaseRequestHandler<Object> handler = (BaseRequestHandler<Object>) args[args.length - 1];
                        List<Object> params = new ArrayList<Object>(Arrays.asList(args).subList(0, args.length - 1));
                        Request.Builder builder = new Request.Builder(url(service, method.getName()))
                                .payload(MarshalCodec.encode(params));
                        LWP.send(handler.prepare(builder), new LWP.ResponseListener() {
                            @Override
                            public void onResponse(String code, String reason, byte[] body) {
                                if (code != null) {
                                    handler.caught(new ResultError(code, reason), null);
                                    return;
                                }
                                Object result;
                                try {
                                    result = MarshalCodec.decode(body);
                                } catch (RuntimeException e) {
                                    handler.caught(new ResultError(Constants.Status.UNKNOWN.code + "", e.getMessage()), e);
                                    return;
                                }
                                handler.onSuccess(result);
                            }
                        });
                        return null;
                    }
                });
    }
}
