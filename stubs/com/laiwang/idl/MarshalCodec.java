// Stand-in for the protocol framework's wire codec: writes values and models (their @FieldId fields)
// to bytes and reads them back, a model through its own decode(tag, value).
package com.laiwang.idl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MarshalCodec {

    private MarshalCodec() {
    }

    public static byte[] encode(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static Object decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return read(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeFrame(OutputStream out, Object frame) throws IOException {
        byte[] data = encode(frame);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(data.length + 4);
        new DataOutputStream(bytes).writeInt(data.length);
        bytes.write(data);
        out.write(bytes.toByteArray());
        out.flush();
    }

    public static Object readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] data = new byte[din.readInt()];
        din.readFully(data);
        return decode(data);
    }

    private static void write(DataOutputStream out, Object v) throws IOException {
        if (v == null) {
            out.writeByte('N');
        } else if (v instanceof Boolean) {
            out.writeByte('Z');
            out.writeBoolean((Boolean) v);
        } else if (v instanceof Integer) {
            out.writeByte('I');
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte('J');
            out.writeLong((Long) v);
        } else if (v instanceof Double) {
            out.writeByte('D');
            out.writeDouble((Double) v);
        } else if (v instanceof String) {
            out.writeByte('S');
            writeBytes(out, ((String) v).getBytes("UTF-8"));
        } else if (v instanceof byte[]) {
            out.writeByte('B');
            writeBytes(out, (byte[]) v);
        } else if (v instanceof List) {
            out.writeByte('L');
            List<?> list = (List<?>) v;
            out.writeInt(list.size());
            for (Object o : list) {
                write(out, o);
            }
        } else if (v instanceof Map) {
            out.writeByte('M');
            Map<?, ?> map = (Map<?, ?>) v;
            out.writeInt(map.size());
            for (Map.Entry<?, ?> e : map.entrySet()) {
                write(out, e.getKey());
                write(out, e.getValue());
            }
        } else if (v instanceof Marshal) {
            writeModel(out, v);
        } else {
            throw new IOException("cannot encode " + v.getClass().getName());
        }
    }

    private static void writeModel(DataOutputStream out, Object model) throws IOException {
        List<Field> fields = new ArrayList<Field>();
        List<Object> values = new ArrayList<Object>();
        for (Field f : model.getClass().getDeclaredFields()) {
            FieldId id = f.getAnnotation(FieldId.class);
            if (id == null || Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            try {
                Object value = f.get(model);
                if (value != null) {
                    fields.add(f);
                    values.add(value);
                }
            } catch (IllegalAccessException e) {
                throw new IOException(e);
            }
        }
        out.writeByte('O');
        writeBytes(out, model.getClass().getName().getBytes("UTF-8"));
        out.writeInt(fields.size());
        for (int i = 0; i < fields.size(); i++) {
            out.writeInt(fields.get(i).getAnnotation(FieldId.class).value());
            write(out, values.get(i));
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    private static Object read(DataInputStream in) throws IOException {
        int type = in.readByte();
        switch (type) {
            case 'N':
                return null;
            case 'Z':
                return in.readBoolean();
            case 'I':
                return in.readInt();
            case 'J':
                return in.readLong();
            case 'D':
                return in.readDouble();
            case 'S':
                return new String(readBytes(in), "UTF-8");
            case 'B':
                return readBytes(in);
            case 'L': {
                int n = in.readInt();
                List<Object> list = new ArrayList<Object>(n);
                for (int i = 0; i < n; i++) {
                    list.add(read(in));
                }
                return list;
            }
            case 'M': {
                int n = in.readInt();
                Map<Object, Object> map = new HashMap<Object, Object>();
                for (int i = 0; i < n; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            }
            case 'O': {
                String name = new String(readBytes(in), "UTF-8");
                Marshal model;
                try {
                    model = (Marshal) Class.forName(name).newInstance();
                } catch (Exception e) {
                    throw new IOException("cannot build " + name, e);
                }
                int n = in.readInt();
                for (int i = 0; i < n; i++) {
                    int tag = in.readInt();
                    model.decode(tag, read(in));
                }
                return model;
            }
            default:
                throw new IOException("bad type " + type);
        }
    }
}
