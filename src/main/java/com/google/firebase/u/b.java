/*
 * Wraps one token string as a value object: equality, hash code and toString all depend only on
 * that string, so two instances holding equal tokens are equal.
 */
package com.google.firebase.u;

import com.google.android.gms.common.internal.Objects;

public class b {
    private String a;

    public b(String token) {
        this.a = token;
    }

    @Override
    public boolean equals(Object object) {
        // Any object of another type, null included, is unequal.
        if (!(object instanceof b)) {
            return false;
        }
        return Objects.equal(this.a, ((b) object).a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.a);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.a);
        return helper.toString();
    }
}
