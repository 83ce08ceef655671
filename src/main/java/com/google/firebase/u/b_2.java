/*
 * Wraps one token string as a value object. Equality, hashing and toString all rest on that single
 * field, and two instances are equal exactly when their tokens are equal, including when both are
 * null.
 */
package com.google.firebase.u;

import com.google.android.gms.common.internal.Objects;

public class b_2
{
    private String a;

    public b_2(String token) {
        this.a = token;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof b_2)) {
            return false;
        }
        final b_2 other = (b_2)o;
        return Objects.equal(this.a, other.a);
    }
    
    @Override
    public int hashCode() {
        return Objects.hashCode(this.a);
    }
    
    @Override
    public String toString() {
        final Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.a);
        return helper.toString();
    }
}
