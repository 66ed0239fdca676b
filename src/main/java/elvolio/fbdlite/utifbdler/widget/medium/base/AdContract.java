/*
 * Empty marker interface; MediumAdView implements it, and it declares no methods.
 */
package elvolio.fbdlite.utifbdler.widget.medium.base;

public interface AdContract {
}
