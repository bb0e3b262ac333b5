/*
 * Renderer stand-in (stubs/): a model transform; the game only constructs one.
 */
package jp.calberia.free.tudj;

public class Transform {
}
