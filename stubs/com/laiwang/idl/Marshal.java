// Stand-in for the protocol framework's IDL model interface: a model is rebuilt one field at a time.
package com.laiwang.idl;

public interface Marshal {
    void decode(int tag, Object value);
}
