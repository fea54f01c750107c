// Stand-in for WebL's class webl.lang.expr.SetExpr, so that this project builds and runs without WebL.
package webl.lang.expr;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;

/**
 * A set of values, each held once, enumerated in the order they were first added.
 */
public class SetExpr extends Expr
{
	private final LinkedHashSet<Expr>	m_Elements = new LinkedHashSet<Expr>();

	public int getSize()
	{
		return m_Elements.size();
	}

	public Enumeration getContent()
	{
		return Collections.enumeration(m_Elements);
	}

	/**
	 * Adds the element, unless the set holds it already, and returns the set.
	 */
	public SetExpr Put(Expr element)
	{
		m_Elements.add(element);
		return this;
	}

	/**
	 * Adds every element of the other set and returns this set.
	 */
	public SetExpr Union(SetExpr other)
	{
		m_Elements.addAll(other.m_Elements);
		return this;
	}
}
