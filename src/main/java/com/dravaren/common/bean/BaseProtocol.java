/*
 * Generic envelope that pairs two int codes with a payload of type T, with equality based on the
 * values of all three fields.
 */
package com.dravaren.common.bean;

public class BaseProtocol<T> {

    protected int first;
    protected int second;
    protected T data;

    public BaseProtocol() {

    }

    public BaseProtocol(int first, int second, T data) {
        this.first = first;
        this.second = second;
        this.data = data;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check uses instanceof rather than getClass, a subclass instance can compare
        // equal to a plain BaseProtocol; the type argument is erased, so only the data objects
        // themselves are compared.
        if (!(o instanceof BaseProtocol)) return false;

        BaseProtocol<?> first1 = (BaseProtocol<?>) o;

        if (getFirst() != first1.getFirst()) return false;
        if (getSecond() != first1.getSecond()) return false;
        // Null-safe data check: two null payloads count as equal, while a null and a non-null
        // payload do not.
        return getData() != null ? getData().equals(first1.getData()) : first1.getData() == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals using the multiplier 31; for example, first=1,
        // second=2 and null data give 31*1+2=33, then 31*33+0=1023.
        int result = getFirst();
        result = 31 * result + getSecond();
        result = 31 * result + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseProtocol{" +
                "first=" + first +
                ", second=" + second +
                ", data='" + data + '\'' +
                '}';
    }
}
