/*
 * Declares AuthenticationHandler as a public class with no fields or methods.
 */
package pl.evdedex.wo.auth;

public class AuthenticationHandler {

}
