package e.a;

/**
 * Adds the type parameter T to b1 and declares no members.
 */
public interface d0<T> extends b1 {}
