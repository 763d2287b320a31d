package engine;

/**
 * The engine that EsFaceIDManager holds. HaixinAuthenticator is the only one; callers cast to it.
 */
public interface Authenticator {
}
