/*
 * Searches a DOM tree for nodes by name, optionally also requiring an attribute or an exact
 * attribute value. The "Named" variants compare getNodeName(), the qualified name including any
 * prefix. The "Ns" variants compare getLocalName() and getNamespaceURI() and skip nodes where
 * either is null. Child searches walk only the parent's direct children via
 * getFirstChild/getNextSibling, while descendant searches delegate to four private recursive
 * helpers that walk the subtree depth first in document order. Single lookups return the first hit
 * or null; list lookups fill a new LinkedList that stays empty when nothing matches.
 */
package se.zallario.commons.util;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Simple utility class for locating DOM nodes.
 * 
 */
public class DOMNodes {

	private DOMNodes() {}
	
	/**
	 * Compares getNodeName(), so any node type can match; e.g. the name "#text" hits text nodes.
	 * Returns null when the parent has no children.
	 */
	public static Node getFirstNamedChild(Node parent, String name) {
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp.getNodeName().equals(name) ) {
				return tmp;
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}
	
	/**
	 * Nodes whose local name is null, such as elements made with the non-namespace createElement,
	 * never match here even if their node name equals localName.
	 */
	public static Node getFirstNsChild(Node parent, String localName, String namespace) {
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			String ln = tmp.getLocalName();
			if ( ln != null && ln.equals(localName) ) {
				String ns = tmp.getNamespaceURI();
				if ( ns != null && ns.equals(namespace) ) {
					return tmp;
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}
	
	/**
	 * Only Element children are considered because the test needs Element.hasAttribute; the
	 * attribute name is matched as given, without a namespace.
	 */
	public static Node getFirstNsChildWithAttribute(Node parent, String localName, String namespace, String attr) {
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				String ln = tmp.getLocalName();
				if ( ln != null && ln.equals(localName) ) {
					String ns = tmp.getNamespaceURI();
					if ( ns != null && ns.equals(namespace) && ((Element)tmp).hasAttribute(attr) ) {
						return tmp;
					}
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}

	public static Node getFirstNamedChildWithAttribute(Node parent, String name, String attr) {
		Node tmp = parent.getFirstChild();
		Element el;
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				el = (Element)tmp;
				if ( tmp.getNodeName().equals(name) && el.hasAttribute(attr) ) {
					return tmp;
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}
	
	/**
	 * The value test compares getAttribute(attr) directly with value, so a null value never
	 * matches because String.equals(null) is false.
	 */
	public static Node getFirstNamedChildWithAttributeValue(Node parent, String name, String attr, String value) {
		Node tmp = parent.getFirstChild();
		Element el;
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				el = (Element)tmp;
				if ( tmp.getNodeName().equals(name) && el.getAttribute(attr).equals(value) ) {
					return tmp;
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}	

	public static Node getFirstNsChildWithAttributeValue(Node parent, String localName, String namespace, String attr, String value) {
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				String ln = tmp.getLocalName();
				if ( ln != null && ln.equals(localName) ) {
					String ns = tmp.getNamespaceURI();
					if ( ns != null && ns.equals(namespace) && ((Element)tmp).getAttribute(attr).equals(value) ) {
						return tmp;
					}
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}
	
	/**
	 * Collects every direct child with the given node name in sibling order; a new list is created
	 * on each call.
	 */
	public static List<Node> getNamedChildren(Node parent, String name) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp.getNodeName().equals(name) ) {
				list.add(tmp);
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}
	
	public static List<Node> getNsChildren(Node parent, String localName, String namespace) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			String ln = tmp.getLocalName();
			if ( ln != null && ln.equals(localName) ) {
				String ns = tmp.getNamespaceURI();
				if ( ns != null && ns.equals(namespace) ) {
					list.add(tmp);
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}
	
	public static List<Node> getNsChildrenWithAttribute(Node parent, String localName, String namespace, String attr) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				String ln = tmp.getLocalName();
				if ( ln != null && ln.equals(localName) ) {
					String ns = tmp.getNamespaceURI();
					if ( ns != null && ns.equals(namespace) && ((Element)tmp).hasAttribute(attr) ) {
						list.add(tmp);
					}
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}

	/**
	 * Uses the same child scan as getNamedChildren, but keeps only Element children that carry
	 * attr, whatever its value.
	 */
	public static List<Node> getNamedChildrenWithAttribute(Node parent, String name, String attr) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		Element el;
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				el = (Element)tmp;
				if ( tmp.getNodeName().equals(name) && el.hasAttribute(attr) ) {
					list.add(tmp);
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}

	public static List<Node> getNamedChildrenWithAttributeValue(Node parent, String name, String attr, String value) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		Element el;
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				el = (Element)tmp;
				if ( tmp.getNodeName().equals(name) && el.getAttribute(attr).equals(value) ) {
					list.add(tmp);
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}
	
	public static List<Node> getNsChildrenWithAttributeValue(Node parent, String localName, String namespace, String attr, String value) {
		List<Node> list = new LinkedList<Node>();
		Node tmp = parent.getFirstChild();
		
		while ( tmp != null ) {
			if ( tmp instanceof Element ) {
				String ln = tmp.getLocalName();
				if ( ln != null && ln.equals(localName) ) {
					String ns = tmp.getNamespaceURI();
					if ( ns != null && ns.equals(namespace) && ((Element)tmp).getAttribute(attr).equals(value) ) {
						list.add(tmp);
					}
				}
			}
			tmp = tmp.getNextSibling();
		}		
		return list;
	}
	
	/**
	 * The public descendant lookups pass null for criteria they do not use. The helpers read attr
	 * == null as "match by name only" and value == null as "attribute presence is enough".
	 */
	public static Node getFirstNamedDescendant(Node parent, String name) {
		return recursiveDescendantLookup(parent, name, null, null);
	}

	public static Node getFirstNsDescendant(Node parent, String localName, String namespace) {
		return recursiveDescendantNsLookup(parent, localName, namespace, null, null);
	}
		
	public static Node getFirstNamedDescendantWithAttribute(Node parent, String name, String attr) {
		return recursiveDescendantLookup(parent, name, attr, null);
	}

	public static Node getFirstNsDescendantWithAttribute(Node parent, String localName, String namespace, String attr) {
		return recursiveDescendantNsLookup(parent, localName, namespace, attr, null);
	}
	
	public static Node getFirstNamedDescendantWithAttributeValue(Node parent, String name, String attr, String value) {
		return recursiveDescendantLookup(parent, name, attr, value);
	}
	
	public static Node getFirstNsDescendantWithAttributeValue(Node parent, String localName, String namespace, String attr, String value) {
		return recursiveDescendantNsLookup(parent, localName, namespace, attr, value);
	}
	
	/**
	 * The list variants pass one list through the whole recursion, so results accumulate in
	 * document order across the entire subtree.
	 */
	public static List<Node> getNamedDescendants(Node parent, String name) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsLookup(parent, name, null, null, list);
		return list;
	}
	
	public static List<Node> getNsDescendants(Node parent, String localName, String namespace) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsNsLookup(parent, localName, namespace, null, null, list);
		return list;
	}
	
	public static List<Node> getNamedDescendantsWithAttribute(Node parent, String name, String attr) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsLookup(parent, name, attr, null, list);
		return list;
	}	
	
	public static List<Node> getNsDescendantsWithAttribute(Node parent, String localName, String namespace, String attr) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsNsLookup(parent, localName, namespace, attr, null, list);
		return list;
	}	
	
	public static List<Node> getNamedDescendantsWithAttributeValue(Node parent, String name, String attr, String value) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsLookup(parent, name, attr, value, list);
		return list;
	}
	
	public static List<Node> getNsDescendantsWithAttributeValue(Node parent, String localName, String namespace, String attr, String value) {
		List<Node> list = new LinkedList<Node>();
		recursiveDescendantsNsLookup(parent, localName, namespace, attr, value, list);
		return list;
	}
	
	/**
	 * Depth-first pre-order search: each child is tested, then its own subtree is searched before
	 * the next sibling, so the first match in document order wins. Recursion depth equals the
	 * depth of the tree below parent.
	 */
	private static Node recursiveDescendantLookup(Node parent, String name, String attr, String value) {
		Node tmp = parent.getFirstChild();
		Node next;
		boolean check;
		Element el;
		
		while ( tmp != null ) {
			check = tmp.getNodeName().equals(name);		
			// With no attribute filter, any node type whose name matches is returned at once.
			if ( check && attr == null ) {
				return tmp;
			}
			// A name match that is not an Element, or that lacks the attribute, falls through to
			// the subtree search, so a matching descendant of it can still be returned.
			if ( check && attr != null && tmp instanceof Element ) {
				el = (Element)tmp;
				check = el.hasAttribute(attr);
				if ( check ) {
					if ( value == null ) {
						return tmp;
					}
					else if ( el.getAttribute(attr).equals(value) ) {
						return tmp;
					}
				}
			}
			// A non-null result means a match was found somewhere under tmp; returning it here
			// stops the scan of later siblings.
			if ( (next = recursiveDescendantLookup(tmp, name, attr, value)) != null ) {
				return next;
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}
	
	/**
	 * Uses the same walk as the plain-name helper, but a node matches only when both its local
	 * name and namespace URI are non-null and equal to the arguments.
	 */
	private static Node recursiveDescendantNsLookup(Node parent, String localName, String namespace, String attr, String value) {
		Node tmp = parent.getFirstChild();
		
		Node next;
		String ln, ns;
		boolean check;
		Element el;
		
		while ( tmp != null ) {
			ln = tmp.getLocalName();
			ns = tmp.getNamespaceURI();
			// The null checks come first, so nodes without namespace information, such as text
			// nodes, evaluate to false before equals is reached.
			check = ln != null && ns != null &&
				ln.equals(localName) && ns.equals(namespace);
			if ( check && attr == null ) {
				return tmp;
			}
			if ( check && attr != null && tmp instanceof Element ) {
				el = (Element)tmp;
				check = el.hasAttribute(attr);
				if ( check ) {
					if ( value == null ) {
						return tmp;
					}
					else if ( el.getAttribute(attr).equals(value) ) {
						return tmp;
					}
				}
			}
			if ( (next = recursiveDescendantNsLookup(tmp, localName, namespace, attr, value)) != null ) {
				return next;
			}
			tmp = tmp.getNextSibling();
		}		
		return null;
	}

	/**
	 * Collects every match in the subtree instead of stopping at the first. Matched nodes are
	 * still descended into, so nested matches are all returned, parent before child.
	 */
	private static void recursiveDescendantsNsLookup(Node parent, String localName, String namespace, String attr, String value, List<Node> list) {
		Node tmp = parent.getFirstChild();
		String ln, ns;
		boolean check;
		Element el;
		
		while ( tmp != null ) {
			ln = tmp.getLocalName();
			ns = tmp.getNamespaceURI();
			check = ln != null && ns != null &&
				ln.equals(localName) && ns.equals(namespace);
			if ( check && attr == null ) {
				list.add(tmp);
			}
			else if ( check && attr != null && tmp instanceof Element ) {
				el = (Element)tmp;
				check = el.hasAttribute(attr);
				if ( check ) {
					if ( value == null ) {
						list.add(tmp);
					}
					else if ( el.getAttribute(attr).equals(value) ) {
						list.add(tmp);
					}
				}
			}
			// Runs after tmp has been added, which keeps the list in document order.
			recursiveDescendantsNsLookup(tmp, localName, namespace, attr, value, list);
			tmp = tmp.getNextSibling();
		}		
	}

	/**
	 * Non-namespace counterpart of the collector above, matching on getNodeName(). For a parent
	 * containing <a><b/><a/></a> and the name "a", the outer a is added first, then recursion into
	 * it adds the inner a, giving [outer a, inner a].
	 */
	private static void recursiveDescendantsLookup(Node parent, String name, String attr, String value, List<Node> list) {
		Node tmp = parent.getFirstChild();
		boolean check;
		Element el;
		
		while ( tmp != null ) {
			check = tmp.getNodeName().equals(name);
			if ( check && attr == null ) {
				list.add(tmp);
			}
			else if ( check && attr != null && tmp instanceof Element ) {
				el = (Element)tmp;
				check = el.hasAttribute(attr);
				if ( check ) {
					if ( value == null ) {
						list.add(tmp);
					}
					else if ( el.getAttribute(attr).equals(value) ) {
						list.add(tmp);
					}
				}
			}
			recursiveDescendantsLookup(tmp, name, attr, value, list);
			tmp = tmp.getNextSibling();
		}
	}
}
