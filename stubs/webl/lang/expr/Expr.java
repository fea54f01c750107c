// Stand-in for WebL's class webl.lang.expr.Expr, so that this project builds and runs without WebL.
package webl.lang.expr;

/**
 * Common base of the WebL values.
 */
public abstract class Expr
{
}
