/*
 * Immutable two-value holder with value equality; a null in either slot is allowed and compared as
 * equal only to another null.
 */
package com.jalreria;

final class Pair<A, B> {
    private final A first;
    private final B second;

    private Pair(A a, B b) {
        this.first = a;
        this.second = b;
    }

    /**
     * The constructor is private, so this factory is the only way to create a Pair.
     */
    public static <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<A, B>(a, b);
    }

    public A getFirst() {
        return this.first;
    }

    /**
     * Works out to 961 + 31·h(first) + h(second), with 0 for null; hashes 2 and 3 give 961 + 62 +
     * 3 = 1026.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.first == null ? 0 : this.first.hashCode());
        result = 31 * result + (this.second == null ? 0 : this.second.hashCode());
        return result;
    }

    /**
     * Equal only to a Pair of the same class whose slots are both equal; a mismatch in first
     * returns at once, before second is checked.
     */
    public boolean equals(Object obj) {
        boolean flag = true;

        if (this == obj) {
            flag = true;
        } else if (obj == null) {
            flag = false;
        } else if (this.getClass() != obj.getClass()) {
            flag = false;
        } else {
            Pair<?, ?> other = (Pair) obj;
            if (this.first == null) {
                if (other.first != null) {
                    return false;
                }
            } else if (!this.first.equals(other.first)) {
                return false;
            }
            if (this.second == null) {
                if (other.second != null) {
                    flag = false;
                }
            } else if (!this.second.equals(other.second)) {
                flag = false;
            }
        }
        return flag;
    }
}
