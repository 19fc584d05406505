// Stand-in for the game-server client library (see README): a typed key/value parameter.
package com.telvetra.firebase.api.defined;

public class Parameter<T> {

    public enum Type { STRING, INT }

    private final String key;
    private final T value;
    private final Type type;

    public Parameter(String key, T value, Type type) {
        this.key = key;
        this.value = value;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
