/*
 * Parses an MDX SELECT query by recursive descent into a tree of compiler specification and
 * function objects, rooted at a SelectStatement. Each grammar method peeks the next token kind
 * through jj_ntk and picks a branch with a switch. It then consumes tokens with jj_consume_token
 * and builds nodes from what its callees return. The expression methods nest by operator
 * precedence, from ExprFactor6 down to ValueExpr. Tokens from MDXParserTokenManager stay linked
 * through token.next, so peeking and lookahead read each token once. On failure, the jj_la1
 * generation stamps and bitmask tables rebuild the expected kinds for the ParseException.
 */
package com.zalnenex.mdx.compiler.parser;

import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.compiler.AbstractExpression;
import com.zalnenex.mdx.compiler.AbstractSetSpecification;
import com.zalnenex.mdx.compiler.AbstractWithSpecification;
import com.zalnenex.mdx.compiler.AddCalculatedMembersFunction;
import com.zalnenex.mdx.compiler.AncestorFunction;
import com.zalnenex.mdx.compiler.AncestorsFunction;
import com.zalnenex.mdx.compiler.AscendantsFunction;
import com.zalnenex.mdx.compiler.AxisSpecification;
import com.zalnenex.mdx.compiler.BooleanExpression;
import com.zalnenex.mdx.compiler.CalculatedMemberExpression;
import com.zalnenex.mdx.compiler.ChildrenFunction;
import com.zalnenex.mdx.compiler.ClosingPeriodFunction;
import com.zalnenex.mdx.compiler.CoalesceEmptyFunction;
import com.zalnenex.mdx.compiler.CousinFunction;
import com.zalnenex.mdx.compiler.CrossJoinFunction;
import com.zalnenex.mdx.compiler.CurrentMemberFunction;
import com.zalnenex.mdx.compiler.DataMemberFunction;
import com.zalnenex.mdx.compiler.DefaultMemberFunction;
import com.zalnenex.mdx.compiler.DescendantsFunction;
import com.zalnenex.mdx.compiler.DistinctFunction;
import com.zalnenex.mdx.compiler.DrilldownLevelFunction;
import com.zalnenex.mdx.compiler.DrilldownMemberFunction;
import com.zalnenex.mdx.compiler.DrillupMemberFunction;
import com.zalnenex.mdx.compiler.ExceptFunction;
import com.zalnenex.mdx.compiler.FilterFunction;
import com.zalnenex.mdx.compiler.FirstChildFunction;
import com.zalnenex.mdx.compiler.FirstSiblingFunction;
import com.zalnenex.mdx.compiler.GenerateFunction;
import com.zalnenex.mdx.compiler.GenericAggrFunction;
import com.zalnenex.mdx.compiler.HeadFunction;
import com.zalnenex.mdx.compiler.HierarchizeFunction;
import com.zalnenex.mdx.compiler.HierarchyFunction;
import com.zalnenex.mdx.compiler.IdentifierSpecification;
import com.zalnenex.mdx.compiler.IifFunction;
import com.zalnenex.mdx.compiler.IntersectFunction;
import com.zalnenex.mdx.compiler.IsAncestorFunction;
import com.zalnenex.mdx.compiler.IsEmptyFunction;
import com.zalnenex.mdx.compiler.IsFunction;
import com.zalnenex.mdx.compiler.IsNullFunction;
import com.zalnenex.mdx.compiler.ItemFunction;
import com.zalnenex.mdx.compiler.LagFunction;
import com.zalnenex.mdx.compiler.LastChildFunction;
import com.zalnenex.mdx.compiler.LastPeriodsFunction;
import com.zalnenex.mdx.compiler.LastSiblingFunction;
import com.zalnenex.mdx.compiler.LeadFunction;
import com.zalnenex.mdx.compiler.LevelFunction;
import com.zalnenex.mdx.compiler.MembersFunction;
import com.zalnenex.mdx.compiler.NameFunction;
import com.zalnenex.mdx.compiler.NameToSetFunction;
import com.zalnenex.mdx.compiler.NamedSetExpression;
import com.zalnenex.mdx.compiler.NextMemberFunction;
import com.zalnenex.mdx.compiler.NonEmptyCrossJoinFunction;
import com.zalnenex.mdx.compiler.NumericExpression;
import com.zalnenex.mdx.compiler.OpeningPeriodFunction;
import com.zalnenex.mdx.compiler.OrderFunction;
import com.zalnenex.mdx.compiler.OrdinalFunction;
import com.zalnenex.mdx.compiler.ParallelPeriodFunction;
import com.zalnenex.mdx.compiler.ParentFunction;
import com.zalnenex.mdx.compiler.PeriodsToDateFunction;
import com.zalnenex.mdx.compiler.PrevMemberFunction;
import com.zalnenex.mdx.compiler.PropertiesFunction;
import com.zalnenex.mdx.compiler.PropertySpecification;
import com.zalnenex.mdx.compiler.QualIdentSpecification;
import com.zalnenex.mdx.compiler.RankFunction;
import com.zalnenex.mdx.compiler.SelectStatement;
import com.zalnenex.mdx.compiler.SetListSpecification;
import com.zalnenex.mdx.compiler.SetRangeSpecification;
import com.zalnenex.mdx.compiler.StatsFunction;
import com.zalnenex.mdx.compiler.SubsetFunction;
import com.zalnenex.mdx.compiler.TailFunction;
import com.zalnenex.mdx.compiler.TopOrBottomAggrFunction;
import com.zalnenex.mdx.compiler.TopOrBottomCountFunction;
import com.zalnenex.mdx.compiler.TupleSpecification;
import com.zalnenex.mdx.compiler.TupleValueExpression;
import com.zalnenex.mdx.compiler.UnionFunction;
import com.zalnenex.mdx.compiler.UniqueNameFunction;
import com.zalnenex.mdx.compiler.ValueExpression;
import com.zalnenex.mdx.compiler.WithMemberSpecification;
import com.zalnenex.mdx.compiler.WithSetSpecification;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.StringValue;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.UTF16;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The MDXParser parses an MDX query, if valid, and provides an AST to represent the query string.
 */
public class MDXParser implements MDXParserConstants {
    /**
     * Comparator handed to each PropertySpecification, NameToSetFunction and PropertiesFunction
     * this parser builds. Only the String constructors set it. The stream and token-manager
     * constructors leave it null, and ReInit never touches it, so it keeps whatever value the
     * instance started with.
     */
    private Comparator m_comparator;
    /**
     * Produces tokens on demand; every read of a new token in this class goes through its
     * getNextToken, and the ReInit overloads reset or replace it.
     */
    public MDXParserTokenManager token_source;
    /**
     * Character stream under the token manager; the InputStream and Reader constructors create it
     * and the matching ReInit overloads reset it in place with line and column back at 1.
     */
    SimpleCharStream jj_input_stream;
    /**
     * The last consumed token. Tokens already read ahead hang off it through next, so jj_ntk,
     * getToken and the lookahead scan fetch each token once, and a later consume just steps along
     * the chain.
     */
    public Token token;
    /**
     * The token after token as last seen by jj_ntk(), which assigns it from token.next before
     * deciding whether a fetch is needed.
     */
    public Token jj_nt;
    /**
     * Cached kind of the token after token, or -1 when unknown. Each switch reads it through
     * (jj_ntk==-1)?jj_ntk():jj_ntk, so several switches at the same position peek only once; every
     * consume and getNextToken resets it to -1.
     */
    private int jj_ntk;
    /**
     * Current position of the syntactic lookahead scan; it walks the same token chain as token
     * without moving token itself.
     */
    private Token jj_scanpos;
    /**
     * Furthest token the current scan has reached; jj_scan_token charges the lookahead budget only
     * when it steps beyond this point.
     */
    private Token jj_lastpos;
    /**
     * Tokens the current scan may still match before it counts as a success; jj_2_1 sets it and
     * jj_scan_token counts it down.
     */
    private int jj_la;

    /**
     * Parses the string with the comparator from StringValue.getStringComparator(), so PROPERTIES
     * and NAMETOSET nodes get a non-null comparator.
     */
    public MDXParser(String s) {
        this(s, StringValue.getStringComparator());
    }

    /**
     * Builds the token chain over a StringReader through the Reader constructor, which leaves the
     * comparator unset, then stores the given comparator as passed, null included.
     */
    public MDXParser(String s, Comparator m_comparator) {
        this(new StringReader(s));
        this.m_comparator = m_comparator;
    }

    /**
     * Gets the identifier string from an identifier token.
     *
     * If the string does not start with '[', it is returned upper-cased in the server locale.
     * Otherwise the leading '[' is dropped, a doubled ']]' yields a single ']' and any other ']' is discarded.
     * <ol>
     *   <li>[abc]=abc
     *   <li>[a]]b]=a]b
     *   <li>[]=""
     * </ol>
     * @param string the string containing identifier.
     */
    public static String GetIdentifier(String string) {
    	// First, see if there's an enclosing '['.
    	int start = 0;
    	// codePoint is read at index 0 and reused below as the width to skip past the '['. An
    	// unbracketed name such as abc comes back as ABC, upper-cased in the server locale, while
    	// bracketed names keep their case.
    	int codePoint = UTF16.charAt(string, start);
    	if (codePoint != '[') {
    		// no leading '[' 
    		return UCharacter.toUpperCase(CubeMessage.getServerLocale(), string);
        }

    	// The result never grows beyond the input, since the loop only copies or drops characters,
    	// so the input length is enough initial capacity.
    	StringBuffer buffer = new StringBuffer(string.length());
    	// Set by one ']' and cleared when a second ']' completes a pair. A closing ']' at the very
    	// end only sets it, and the loop then ends without appending, so in [abc] the final
    	// bracket is dropped.
    	boolean   bDanglingRightBracket = false;
    	// The loop steps by whole code points, so a supplementary character made of two UTF-16
    	// units is copied intact. codePoint is the one at i when the step is taken.
    	start += UTF16.getCharCount(codePoint);	// skip '['
    	for (int i=start; i<string.length(); i+=UTF16.getCharCount(codePoint)) {
    		codePoint = UTF16.charAt(string, i);
    		if (codePoint == ']') {
    			if (bDanglingRightBracket) {
    				// the previous character is a ']', so append a ']' to the buffer.
    				UTF16.append(buffer, ']');  
    				bDanglingRightBracket = false;	// reset the flag for following ']'
                }
    			else {
    				bDanglingRightBracket = true;	// set the flag for possible unmatched right bracket.
                }
            }
    		else
    			UTF16.append(buffer, codePoint);	// append a normal character to the buffer.
        }	// end of the for loop.
    	
    	return buffer.toString();
    } // end of the GetIdentifier() method.
    
    /**
     * Strips one character from each end, the delimiters of a string constant; for example, 'abc'
     * with its quotes becomes abc. It expects at least those two characters to be present.
     */
    public static String GetStringConstantValue(String stringConstant) {
    	// discard the first and last character.
    	StringBuffer buffer = new StringBuffer(stringConstant);
    	// The first character is deleted before the last one is located, so buffer.length()-1 is
    	// computed on the shortened buffer and still points at the final character.
    	UTF16.delete(buffer, 0);	// delete the first character.
    	UTF16.delete(buffer, buffer.length()-1);	// delete the last character.
    	return buffer.toString();
    }
    
    /**
     * Wraps a member expression or an identifier into a TupleSpecification.
     * @param expr1 the expression to convert.
     * @return the wrapped expression, or expr1 itself if it is neither.
     */
    public static AbstractExpression convertMbrToTuple(AbstractExpression expr1) {
    	// Identifiers are wrapped whatever their result type, since they are resolved only at
    	// binding. A set or a tuple passes through unchanged.
    	if (((expr1.getResultType() & AbstractValue.MEMBER) != 0)	// Member Expression
        || (expr1 instanceof IdentifierSpecification)) {
    		// For example, an IdentifierSpecification for [Time].[2020] becomes a one-element
    		// TupleSpecification; anything without the MEMBER bit that is not an identifier is
    		// returned as the same object.
    		expr1 = new TupleSpecification(expr1);
        }

    	return expr1;
    }

    /**
     * Only tuple results are wrapped. Callers that want values call convertMbrToTuple
     * first, so members and identifiers get the chance to become tuples before this check.
     */
    public static AbstractExpression convertTupleToValue(AbstractExpression expr1) {
    	if (((expr1.getResultType() & AbstractValue.TUPLE) != 0)	// Tuple expression
        ) {
    		// For example, the TupleSpecification made from [Measures].[Sales] leaves here as a
    		// TupleValueExpression over it; an expression without the TUPLE bit comes back
    		// unchanged.
    		expr1 = new TupleValueExpression(expr1);
        }

    	return expr1;
    }


    /**
     * Interactive tester for the MDX Query Parser.
     */
    public static void main( String args[] ) {
        // Prints a banner with the current date and time, then loops reading queries from standard
        // input until a line holding only "." ends the tester.
        System.out.println( "MDX Query Parser Tester" );
        System.out.println( new Date() );

        try {
            boolean bEnableTracing=false;
            // One reader is shared by all queries, so lines left unread after one query start the
            // next.
            BufferedReader bufReader=new BufferedReader(new InputStreamReader(System.in));

            // Each pass of the outer loop reads and handles one query or one control word.
            while (true) {
                // read one MDX query from System.In
                StringBuffer buffer=new StringBuffer();
                System.out.println("Enter query: ");
                while (true) {
                    // Lines are joined with single spaces, so a query may span several lines. For
                    // lines A and B followed by an empty line, mdx becomes "A B " with a trailing
                    // space contributed by the empty line.
                    String line=bufReader.readLine();
                    buffer.append(buffer.length() == 0 ? line : " " + line);

                    String mdx=buffer.toString();
                    // A non-empty line other than the three control words asks for more input. The
                    // line test is case-sensitive, so DON alone is read as query text. Control
                    // words act only when they are the whole buffer: after line A, a "." gives mdx
                    // "A .", which falls through and is parsed as a query.
                    if (line.length()!=0 && !line.equals(".") && !line.equals("don") && !line.equals("doff"))
                        continue;
                    else if (mdx.equals("."))
                        return;
                    else if (mdx.equalsIgnoreCase("don")) {
                        // Tracing is switched on for later parses and the inner loop ends without
                        // parsing, so the tester prompts for a fresh query.
                        bEnableTracing=true;
                        break;
                    }
                    else if (mdx.equalsIgnoreCase("doff")) {
                        bEnableTracing=false;
                        break;
                    }

                    // one MDX query is read; parse the query.
                    MDXParser parser=new MDXParser(new StringReader(mdx));
                    // A syntax or lexical error is printed and the tester asks for the next query.
                    // Any other throwable goes to the outer handler and ends the tester. A tracing change
                    // applies from the next parse on.
                    try {
                        if (bEnableTracing) {
                            parser.enable_tracing();
                        }
                        else {
                            parser.disable_tracing();
                        }

                        // SelectStatement is used rather than SingleSelectStatement, so text after
                        // a complete statement is not checked here.
                        SelectStatement stmt=parser.SelectStatement();
                        System.out.println("Statement: "+stmt);
                        // After a successful parse the inner loop ends and the outer loop prompts
                        // again with an empty buffer.
                        break;
                    }
                    catch (ParseException | TokenMgrError e) {
                        System.out.println("Parse error: "+e);
                        break;
                    }
                } // not end of query
            } // not end of input
        }
        catch (Throwable e) {
            // Any failure other than a parse or lexical error ends the tester after printing its
            // stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Parses one statement and then requires the end-of-input token, so trailing text raises
     * ParseException instead of being left unread as SelectStatement would leave it.
     */
    final public SelectStatement SingleSelectStatement() throws ParseException {
    // Parse Single SELECT Statement for a Query Engine
        SelectStatement stmt;

        stmt=SelectStatement();
        // At the END OF THE FILE.
        jj_consume_token(0);

        return stmt;
    }


    /**
     * Grammar: an optional WITH list, SELECT, optional axes, FROM, the cube name and an optional
     * WHERE tuple. Parsing stops after WHERE, so any further input stays unread for the caller.
     */
    final public SelectStatement SelectStatement() throws ParseException {
        ArrayList withlist=null;
        ArrayList axislist=null;
        Token cubeToken = null;
        AbstractExpression context=null;

	// WITH
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        // Case 124 is WITH. WithList consumes the keyword itself, so this switch only peeks at it.
        case 124:
            withlist=WithList();
            break;
        default:
            // Stamping choice point 0 with jj_gen means that if the SELECT consume fails, the
            // error lists kind 124 as an alternative next to SELECT.
            jj_la1[0] = jj_gen;
            ;
        }
        jj_consume_token(103);	// SELECT
	// AxisList
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        // Kinds that can begin an axis: the expression starters plus 79, which begins NON EMPTY.
        // If none matches, the axis list is skipped and FROM must follow SELECT directly.
        case 8:
        case 10:
        case 11:
        case 12:
        case 18:
        case 20:
        case 25:
        case 26:
        case 27:
        case 30:
        case 31:
        case 33:
        case 34:
        case 35:
        case 40:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 49:
        case 53:
        case 54:
        case 55:
        case 56:
        case 59:
        case 61:
        case 62:
        case 66:
        case 73:
        case 74:
        case 75:
        case 77:
        case 79:
        case 80:
        case 81:
        case 85:
        case 86:
        case 89:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 99:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 121:
        case 122:
        case 126:
        case 127:
        case 130:
        case 132:
        case 134:
        case 138:
            axislist=AxisList();
            break;
        default:
            jj_la1[1] = jj_gen;
            ;
        }
        jj_consume_token(52);	// FROM
        // The cube name is one identifier token; its raw image goes to SelectStatement, with no
        // call to GetIdentifier here.
        cubeToken=jj_consume_token(126);	// <cube name>
        // Context
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 123:
            jj_consume_token(123);	// WHERE
            // WHERE takes a single ValueExpr with members turned into tuples, so no operators are
            // allowed at its top level; WHERE ([a], [b]) gives a TupleSpecification of the two
            // identifiers.
            context=Tuple();
            break;
        default:
            jj_la1[2] = jj_gen;
            ;
        }

        // With no axes an empty list is passed, so SelectStatement always receives a non-null axis
        // list, while withlist and context stay null when absent.
        if (axislist==null)
            axislist=new ArrayList();
        return new SelectStatement(cubeToken.image,axislist,context,withlist);
    }

    /**
     * One or more axis specifications separated by kind-133 commas, returned in written order.
     */
    final public ArrayList AxisList() throws ParseException {
        ArrayList list = new ArrayList(10);

        list.add(AxisSpec());

        while (true) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                list.add(AxisSpec());
                break;
            default:
                jj_la1[3] = jj_gen;
                return list;
            }
        }
    }

    final public AxisSpecification AxisSpec() throws ParseException {
        AbstractExpression setspec;
        ArrayList properties = new ArrayList();
	int dimension;
	boolean bNonEmpty = false;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 79:
            // NON must be followed by EMPTY; NON alone fails at the EMPTY consume, and only this
            // pair sets bNonEmpty.
            jj_consume_token(79);	// NON
            jj_consume_token(46);	// EMPTY
	    bNonEmpty = true;
            break;
        default:
            jj_la1[4] = jj_gen;
            ;
        }
        // The axis set goes through Set(), so it is always a SetListSpecification around the
        // written expression.
        setspec=Set();
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        // Kind 41 is an optional prefix of kind 98 (PROPERTIES); with or without it the same
        // property list follows.
        case 41:
        case 98:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 41:
                jj_consume_token(41);
                break;
            default:
                jj_la1[5] = jj_gen;
                ;
            }
            jj_consume_token(98);
            LevelPropertyList(properties);
            break;
        default:
            jj_la1[6] = jj_gen;
            ;
        }
        // Kind 83 is required between the set, or its property list, and the axis name.
        jj_consume_token(83);
        // axis number, either given explicitly or by name
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 19:
            jj_consume_token(19);
            jj_consume_token(134);	// '('
            {
            	// Kind 19 takes an explicit number in parentheses; an image of 2 gives dimension
            	// 2. An image that is not a plain int, such as 1.5 or one above Integer.MAX_VALUE,
            	// raises ParseException carrying the token text.
            	Token token=jj_consume_token(127);	// number
            	jj_consume_token(135);	// ')'
            	try {
            		dimension = Integer.parseInt(token.image);
            	}
            	catch (Throwable e) {
            		throw new ParseException(token.toString());
            	}
            }
            break;
        case 28:
            // The named kinds map to fixed numbers: 32 gives 0, 101 gives 1, 88 gives 2, 102 gives
            // 3 and 28 gives 4.
            jj_consume_token(28);
            dimension = 4;
            break;
        case 32:
            jj_consume_token(32);
            dimension = 0;
            break;
        case 88:
            jj_consume_token(88);
            dimension = 2;
            break;
        case 101:
            jj_consume_token(101);
            dimension = 1;
            break;
        case 102:
            jj_consume_token(102);
            dimension = 3;
            break;
        default:
            jj_la1[7] = jj_gen;
            // Consuming kind -1 sends any real token down the mismatch path of jj_consume_token,
            // whose error lists the kinds stamped into jj_la1 at this position; the same idiom
            // ends every failing default below.
            jj_consume_token(-1);
            throw new ParseException();
        }
        // The collected properties are copied into an array sized exactly to the list, which is
        // empty when no property list was written.
        PropertySpecification properties_array[] = new PropertySpecification[properties.size()];
        properties.toArray(properties_array);
	return new AxisSpecification(dimension, setspec, properties_array, bNonEmpty);
    }

    final public QualIdentSpecification QualIdentSpecification() throws ParseException {
        ArrayList<String> list = new ArrayList<String>(10);
        Token token;

        token=jj_consume_token(126);	// <identifier>
        // Each part is stored as the raw token image; brackets are not stripped here.
        list.add(token.image);
        // jj_2_1(2) looks two tokens ahead and continues only for '.' followed by an identifier.
        // For [Time].[2020].Children it collects [Time] and [2020], then sees '.' before the
        // CHILDREN keyword and stops, leaving that dot to DotFunctionSequence. Checking only for
        // '.' would swallow the dot and then fail on the keyword.
        while (jj_2_1(2)) {
            jj_consume_token(136);	// '.'
            token=jj_consume_token(126);	// <identifier>
            list.add(token.image);
        }

        String[] array = new String[list.size()];
        list.toArray(array);
        return new QualIdentSpecification(array);
    }

    /**
     * Appends to the caller's list instead of returning a new one; at least one qualified name is
     * required.
     */
    final public void LevelPropertyList(ArrayList properties) throws ParseException {
        QualIdentSpecification qis;

        qis=QualIdentSpecification();
        // Each property name is paired with the parser's comparator at creation.
        properties.add(new PropertySpecification(qis, m_comparator));
    // The loop peeks for a comma first and only then consumes it, so a list without a trailing
    // comma exits through the labeled break.
    level_loop:
        while (true) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                ;
                break;
            default:
                jj_la1[8] = jj_gen;
                break level_loop;
            }
            jj_consume_token(133);	// ','
            qis=QualIdentSpecification();
            properties.add(new PropertySpecification(qis, m_comparator));
        }
    }

    final public AbstractExpression Set() throws ParseException {
    // Set: a single expression wrapped into a set list.
	ArrayList list = new ArrayList();

	// Members and identifiers become tuples here. For {a, b} the result is a SetListSpecification
	// whose one element is the list already built for the braces.
	list.add(convertMbrToTuple(Expression(false,false)));
	return new SetListSpecification(list);
    }

    /**
     * Comma-separated expressions, each with members turned into tuples but tuples not turned into
     * values; NONEMPTYCROSSJOIN reads its arguments this way.
     */
    final public ArrayList ExprList() throws ParseException {
        ArrayList list=new ArrayList();

        list.add(Expression(true,false));
        while (true) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                list.add(Expression(true,false));
                break;
            default:
                jj_la1[9] = jj_gen;
                return list;
            }
        }
    }

    final public AbstractSetSpecification SetFunction() throws ParseException {
        ArrayList list;			// A temp list.
        AbstractSetSpecification set = null;
        AbstractExpression set_expr=null,expr1=null,expr2=null,expr3=null;
	// flags and levelFlags stay 0 when ORDER's option or DESCENDANTS' option is omitted, and bAll,
	// bRecursive and bPost stay false, so each constructor always receives a defined value.
	int flags=0,levelFlags=0;
	boolean bAll = false,bRecursive = false,bPost = false;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
            jj_consume_token(8);	// ADDCALCULATEDMEMBERS
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(135);	// ')'
            set=new AddCalculatedMembersFunction(set_expr);
            break;
        case 12:
            jj_consume_token(12);	// ANCESTORS
            jj_consume_token(134);	// '('
            // The member goes through MemberExpression, a ValueExpr with no top-level operators;
            // the second argument may be any expression, a level or a numeric distance.
            expr1=MemberExpression();
            jj_consume_token(133);	// ','
            expr2=LevelOrDistanceSpecification();
            jj_consume_token(135);	// ')'
            set=new AncestorsFunction(expr1,expr2);
            break;
        case 18:
            jj_consume_token(18);	// ASCENDANTS
            jj_consume_token(134);	// '('
            expr1=MemberExpression();
            jj_consume_token(135);	// ')'
            set=new AscendantsFunction(expr1);
            break;
        case 25:
            jj_consume_token(25);	// BOTTOMCOUNT
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            // The count is parsed by NumericExpr; the optional third argument is a value
            // expression, and expr2 stays null when it is omitted.
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=TupleValueExpr();
                break;
            default:
                jj_la1[30] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            // Count functions use 0 for top and 1 for bottom.
            set=new TopOrBottomCountFunction(set_expr,expr1,expr2,1/*bottom*/);
            break;
        case 26:
            jj_consume_token(26);	// BOTTOMPERCENT
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=NumericExpr();
                break;
            default:
                jj_la1[34] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            // The aggregate forms use 1 for BOTTOMPERCENT and 3 for BOTTOMSUM, against 0 and 2 for
            // TOPPERCENT and TOPSUM.
            set=new TopOrBottomAggrFunction(set_expr,expr1,expr2,1/*bottom*/);
            break;
        case 27:
            jj_consume_token(27);	// BOTTOMSUM
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=NumericExpr();
                break;
            default:
                jj_la1[36] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new TopOrBottomAggrFunction(set_expr,expr1,expr2,3/*bottom*/);
            break;
        case 35:
            jj_consume_token(35);	// CROSSJOIN
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            jj_consume_token(135);	// ')'
            // CROSSJOIN takes exactly two sets; NONEMPTYCROSSJOIN is the only form here that takes
            // a list of arbitrary length.
            set=new CrossJoinFunction(expr1,expr2);
            break;
        case 40:
            jj_consume_token(40);	// DESCENDANTS
            jj_consume_token(134);	// '('
            expr1=MemberExpression();
            // DESCENDANTS takes one to three arguments, and the option token is only accepted
            // after a level or distance.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=LevelOrDistanceSpecification();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    levelFlags=DescendOption();
                    break;
                default:
                    jj_la1[11] = jj_gen;
                    ;
                }
                break;
            default:
                jj_la1[12] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            // The constructor follows the argument count: Descendants(m) uses the one-argument
            // form, Descendants(m, l) passes levelFlags 0, and Descendants(m, l, opt) passes
            // DescendOption's code.
            if (expr2!=null) {
            	set=new DescendantsFunction(expr1,expr2,levelFlags);
            }
            else {
            	set=new DescendantsFunction(expr1);
            }
            break;
        case 42:
            jj_consume_token(42);	// DISTINCT
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(135);	// ')'
            set=new DistinctFunction(set_expr);
            break;
        case 43:
            jj_consume_token(43);	// DRILLDOWNLEVEL
            jj_consume_token(134);	// '('
            set_expr=Set();
            // After a comma, DRILLDOWNLEVEL takes either a level expression or a second comma and
            // a numeric index. DrilldownLevel(s, , 2) leaves expr2 null and sets expr3;
            // DrilldownLevel(s, l) sets only expr2; no form sets both.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // This case list lacks 81 and 130, so a level starting with NOT or a sign is
                // rejected here rather than inside CubeSymbolFunction.
                case 8:
                case 10:
                case 11:
                case 12:
                case 18:
                case 20:
                case 25:
                case 26:
                case 27:
                case 30:
                case 31:
                case 33:
                case 34:
                case 35:
                case 40:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                case 49:
                case 53:
                case 54:
                case 55:
                case 56:
                case 59:
                case 61:
                case 62:
                case 66:
                case 73:
                case 74:
                case 75:
                case 77:
                case 80:
                case 85:
                case 86:
                case 89:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 99:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 121:
                case 122:
                case 126:
                case 127:
                case 132:
                case 134:
                case 138:
                    expr2=CubeSymbolFunction();
                    break;
                case 133:
                    jj_consume_token(133);	// ','
                    expr3=NumericExpr();
                    break;
                default:
                    jj_la1[13] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
                }
                break;
            default:
                jj_la1[14] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new DrilldownLevelFunction(set_expr,expr2,expr3);
            break;
        case 44:
            jj_consume_token(44);	// DRILLDOWNMEMBER
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                // RECURSIVE is the only word accepted as a third argument, and it is what sets
                // bRecursive.
                jj_consume_token(100);	// RECURSIVE
                bRecursive = true;
                break;
            default:
                jj_la1[15] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new DrilldownMemberFunction(expr1,expr2,bRecursive);
            break;
        case 45:
            jj_consume_token(45);	// DRILLUPMEMBER
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            jj_consume_token(135);	// ')'
            set=new DrillupMemberFunction(expr1,expr2);
            break;
        case 47:
            jj_consume_token(47);	// EXCEPT
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                // ALL is the only option accepted after the second set, and it sets bAll; EXCEPT,
                // GENERATE, INTERSECT and UNION share this form.
                jj_consume_token(13);	// ALL
                bAll = true;
                break;
            default:
                jj_la1[16] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new ExceptFunction(expr1,expr2,bAll);
            break;
        case 49:
            jj_consume_token(49);	// FILTER
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            // The condition goes through TupleValueExpr, so a bare member used as the condition is
            // wrapped into a tuple and then into a value.
            expr2=TupleValueExpr();
            jj_consume_token(135);	// ')'
            set=new FilterFunction(expr1,expr2);
            break;
        case 53:
            jj_consume_token(53);	// GENERATE
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                jj_consume_token(13);	// ALL
                bAll = true;
                break;
            default:
                jj_la1[10] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new GenerateFunction(expr1,expr2,bAll);
            break;
        case 54:
            jj_consume_token(54);	// HEAD
            jj_consume_token(134);	// '('
            expr1=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr3=NumericExpr();
                break;
            default:
                jj_la1[17] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
	    // HEAD without a count gets a NumericExpression of 1, so Head(s) and Head(s, 1) build
	    // nodes of the same shape.
	    if (expr3==null)
		    expr3 = new NumericExpression(1);	// 1 by default
            set=new HeadFunction(expr1,expr3);
            break;
        case 55:
            jj_consume_token(55);	// HIERARCHIZE
            jj_consume_token(134);	// '('
            set_expr=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                // POST is the only option accepted, and it sets bPost.
                jj_consume_token(96);	// POST
                bPost = true;
                break;
            default:
                jj_la1[32] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new HierarchizeFunction(set_expr,bPost);
            break;
        case 59:
            jj_consume_token(59);	// INTERSECT
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                jj_consume_token(13);	// ALL
                bAll = true;
                break;
            default:
                jj_la1[18] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new IntersectFunction(expr1,expr2,bAll);
            break;
        case 66:
            jj_consume_token(66);	// LASTPERIODS
            jj_consume_token(134);	// '('
            // LASTPERIODS writes the count first and passes it as the first constructor argument
            // in expr2; the optional member goes in expr1 and stays null when omitted.
            expr2=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr1=MemberExpression();
                break;
            default:
                jj_la1[28] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new LastPeriodsFunction(expr2,expr1);
            break;
        case 77:
            jj_consume_token(77);	// NAMETOSET
            jj_consume_token(134);	// '('
            // The name argument is a full value expression, not only a string literal, and it is
            // paired with the parser's comparator.
            expr2=TupleValueExpr();
            jj_consume_token(135);	// ')'
            set=new NameToSetFunction(expr2,m_comparator);
            break;
        case 80:
            jj_consume_token(80);	// NONEMPTYCROSSJOIN
            jj_consume_token(134);	// '('
            // NONEMPTYCROSSJOIN accepts one or more expressions, read by ExprList.
            list=ExprList();
            jj_consume_token(135);	// ')'

            // a trailing numeric expression is passed separately
            int last=list.size()-1;
            // ExprList returns at least one element, so last is at least 0. For (a, b, x) where x
            // is numeric, exprs is [a, b] and x goes in separately. If the only element is
            // split off, exprs is empty.
            if ((((AbstractExpression)list.get(last)).getResultType() & AbstractValue.NUMERIC) != 0) {
            	expr3=(AbstractExpression)list.get(last);
            	list.remove(last);
            }
            AbstractExpression exprs[] = new AbstractExpression[list.size()];
            list.toArray(exprs);
            set=new NonEmptyCrossJoinFunction(exprs,expr3);
            break;
        case 86:
            jj_consume_token(86);	// ORDER
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            // The sort key is a value expression. flags stays 0 when no option is written, the
            // same code OrderFlags returns for kind 17.
            expr1=TupleValueExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                flags=OrderFlags();
                break;
            default:
                jj_la1[31] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new OrderFunction(set_expr,expr1,flags);
            break;
        case 91:
            jj_consume_token(91);	// PERIODSTODATE
            jj_consume_token(134);	// '('
            // Both PERIODSTODATE arguments are optional: with none, both are null, and a member
            // can only follow a level.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                expr1=CubeSymbolFunction();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr2=MemberExpression();
                    break;
                default:
                    jj_la1[22] = jj_gen;
                    ;
                }
                break;
            default:
                jj_la1[23] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new PeriodsToDateFunction(expr1,expr2);
            break;
        case 92:
            // Kinds 92 to 95 each take an optional member and pass a fixed first argument of 4, 6,
            // 7 and 8 respectively; expr1 stays null when the parentheses are empty.
            jj_consume_token(92);
            jj_consume_token(134);	// '('
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                expr1=MemberExpression();
                break;
            default:
                jj_la1[24] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            // The int form of the PeriodsToDateFunction constructor is used, unlike the
            // level-expression form of PERIODSTODATE above.
            set=new PeriodsToDateFunction(4,expr1);
            break;
        case 93:
            jj_consume_token(93);
            jj_consume_token(134);	// '('
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                expr1=MemberExpression();
                break;
            default:
                jj_la1[25] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new PeriodsToDateFunction(6,expr1);
            break;
        case 94:
            jj_consume_token(94);
            jj_consume_token(134);	// '('
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                expr1=MemberExpression();
                break;
            default:
                jj_la1[26] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new PeriodsToDateFunction(7,expr1);
            break;
        case 95:
            jj_consume_token(95);
            jj_consume_token(134);	// '('
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                expr1=MemberExpression();
                break;
            default:
                jj_la1[27] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new PeriodsToDateFunction(8,expr1);
            break;
        case 112:
            jj_consume_token(112);	// SUBSET
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            // The start index is required; the count is optional, and expr3 stays null when it is
            // omitted.
            expr2=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr3=NumericExpr();
                break;
            default:
                jj_la1[19] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new SubsetFunction(expr1,expr2,expr3);
            break;
        case 114:
            jj_consume_token(114);	// TAIL
            jj_consume_token(134);	// '('
            set_expr=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr3=NumericExpr();
                break;
            default:
                jj_la1[21] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
	    // TAIL defaults its count to 1, the same way HEAD does.
	    if (expr3==null)
		    expr3 = new NumericExpression(1);	// 1 by default
            set=new TailFunction(set_expr,expr3);
            break;
        case 115:
            jj_consume_token(115);	// TOPCOUNT
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=TupleValueExpr();
                break;
            default:
                jj_la1[29] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new TopOrBottomCountFunction(set_expr,expr1,expr2,0/*top*/);
            break;
        case 116:
            jj_consume_token(116);	// TOPPERCENT
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=NumericExpr();
                break;
            default:
                jj_la1[33] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new TopOrBottomAggrFunction(set_expr,expr1,expr2,0/*top*/);
            break;
        case 117:
            jj_consume_token(117);	// TOPSUM
            jj_consume_token(134);	// '('
            set_expr=Set();
            jj_consume_token(133);	// ','
            expr1=NumericExpr();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr2=NumericExpr();
                break;
            default:
                jj_la1[35] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new TopOrBottomAggrFunction(set_expr,expr1,expr2,2/*top*/);
            break;
        case 118:
            jj_consume_token(118);	// UNION
            jj_consume_token(134);	// '('
            expr1=Set();
            jj_consume_token(133);	// ','
            expr2=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                jj_consume_token(13);	// ALL
                bAll = true;
                break;
            default:
                jj_la1[20] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            set=new UnionFunction(expr1,expr2,bAll);
            break;
        default:
            jj_la1[37] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        // Each case either assigns set or throws, so the returned value is never the initial null.
        return set;
    }

    final public AbstractExpression CubeSymbolFunction() throws ParseException {
    	// A single ValueExpr with no conversion, so level and hierarchy arguments accept
    	// identifiers, functions, dot chains and IS forms but no operators at their top level;
    	// operators still work inside parentheses.
    	return ValueExpr(false,false);
    }

    /**
     * Called only when the next token is '.', since the loop consumes the dot before looking at
     * the function name.
     */
    final public AbstractExpression DotFunctionSequence(AbstractExpression set) throws ParseException {
    // <set> parameter is used as the starting point.
        AbstractExpression expr;

        expr=set;
        // Each round consumes '.', applies one function to the result so far and repeats while
        // another '.' follows. For x.Children.Item(0).Name the result is
        // NameFunction(ItemFunction(ChildrenFunction(x), 0)).
        do {
            jj_consume_token(136);	// '.'
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            // ALLMEMBERS, CHILDREN and MEMBERS produce sets, ITEM picks an element, and every
            // other name goes to DotFunction.
            case 14:
            case 29:
            case 72:
                expr=CubeSymbolToSetDotFunction(expr);
                break;
            case 63:
                expr = SetToTupleDotFunction(expr);
                break;
            case 36:
            case 37:
            case 38:
            case 50:
            case 51:
            case 57:
            case 64:
            case 65:
            case 67:
            case 68:
            case 70:
            case 76:
            case 78:
            case 87:
            case 90:
            case 97:
            case 98:
            case 119:
            case 120:
                expr=DotFunction(expr);
                break;
            default:
                jj_la1[38] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 136:
                ;
                break;
            default:
                jj_la1[39] = jj_gen;
                return expr;
            }
        } while (true);
    }

    final public AbstractExpression MemberFunction() throws ParseException {
    // Member value functions.
        AbstractExpression level_expr=null;
        AbstractExpression result_expr,expr2=null,expr3=null;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 11:
            jj_consume_token(11);	// ANCESTOR
            jj_consume_token(134);	// '('
            // The member is a MemberExpression without operators; the level or distance may be a
            // full expression.
            expr2=MemberExpression();
            jj_consume_token(133);	// ','
            expr3=LevelOrDistanceSpecification();
            jj_consume_token(135);	// ')'
            result_expr=new AncestorFunction(expr2,expr3);
            break;
        case 30:
            jj_consume_token(30);	// CLOSINGPERIOD
            jj_consume_token(134);	// '('
            // Both CLOSINGPERIOD arguments are optional, and the member only after a level;
            // ClosingPeriod() passes two nulls.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                level_expr=CubeSymbolFunction();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr2=MemberExpression();
                    break;
                default:
                    jj_la1[45] = jj_gen;
                    ;
                }
                break;
            default:
                jj_la1[46] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            result_expr=new ClosingPeriodFunction(level_expr,expr2);
            break;
        case 33:
            jj_consume_token(33);	// COUSIN
            jj_consume_token(134);	// '('
            expr2=MemberExpression();
            jj_consume_token(133);	// ','
            expr3=MemberExpression();
            jj_consume_token(135);	// ')'
            // COUSIN takes two member expressions, both unconverted.
            result_expr=new CousinFunction(expr2,expr3);
            break;
        case 85:
            jj_consume_token(85);	// OPENINGPERIOD
            jj_consume_token(134);	// '('
            // OPENINGPERIOD follows the same optional level-then-member shape as CLOSINGPERIOD.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                level_expr=CubeSymbolFunction();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr2=MemberExpression();
                    break;
                default:
                    jj_la1[43] = jj_gen;
                    ;
                }
                break;
            default:
                jj_la1[44] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            result_expr=new OpeningPeriodFunction(level_expr,expr2);
            break;
        case 89:
            jj_consume_token(89);	// PARALLELPERIOD
            jj_consume_token(134);	// '('
            // PARALLELPERIOD takes up to three optional arguments in the order level, count,
            // member, each allowed only after the one before it. ParallelPeriod(l, 2) sets only
            // level and count and leaves expr2 null.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 10:
            case 11:
            case 12:
            case 18:
            case 20:
            case 25:
            case 26:
            case 27:
            case 30:
            case 31:
            case 33:
            case 34:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 56:
            case 59:
            case 61:
            case 62:
            case 66:
            case 73:
            case 74:
            case 75:
            case 77:
            case 80:
            case 85:
            case 86:
            case 89:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 99:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 122:
            case 126:
            case 127:
            case 132:
            case 134:
            case 138:
                level_expr=CubeSymbolFunction();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr3=NumericExpr();
                    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                    case 133:
                        jj_consume_token(133);	// ','
                        expr2=MemberExpression();
                        break;
                    default:
                        jj_la1[40] = jj_gen;
                        ;
                    }
                    break;
                default:
                    jj_la1[41] = jj_gen;
                    ;
                }
                break;
            default:
                jj_la1[42] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'
            // The constructor takes (level, count, member), while the fields are filled as
            // level_expr, expr3 and expr2.
            result_expr=new ParallelPeriodFunction(level_expr,expr3,expr2);
            break;
        default:
            jj_la1[47] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return result_expr;
    }

    /**
     * Entry to the expression grammar, from loosest binding to tightest: OR/XOR, AND, NOT,
     * comparison, + and -, multiplicative operators, unary sign, ':' range, value expression. The
     * flags convert only the final result, not subexpressions.
     */
    final public AbstractExpression Expression(boolean bMemberToTuple,boolean bTupleToValue) throws ParseException {
    // Change members to tuples and tuples to values when requested.
        AbstractExpression expr1;

        // Parsing starts at the loosest level; operands inside the tree have already been
        // converted by the operator levels that combined them.
        expr1=ExprFactor6();

        if(bMemberToTuple) {
        	expr1 = convertMbrToTuple(expr1);
        }
        if(bTupleToValue) {
        	expr1 = convertTupleToValue(expr1);
        }

        return expr1;
    }

    final public AbstractExpression ExprFactor6() throws ParseException {
        Token relation=null;
	AbstractExpression expr1,expr2,leftExpr;

	// OR and XOR share one precedence level and group to the left, so a OR b XOR c is (a OR b) XOR
	// c. The image is upper-cased, so BooleanExpression gets the same string whatever case was
	// written.
	expr1=ExprFactor5();
	while(true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // A token of kind 84 or 125 continues the chain; any other kind returns the
                // expression as it is, so a lone operand is never wrapped in a BooleanExpression.
                case 84:
                case 125:
                    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                    case 84:
                        relation=jj_consume_token(84);	// OR
                        break;
                    case 125:
                        relation=jj_consume_token(125);	// XOR
                        break;
                    default:
                        jj_la1[49] = jj_gen;
                        jj_consume_token(-1);
                        throw new ParseException();
                    }
                    expr2=ExprFactor5();
                    // Both sides are converted before combining, so identifiers and members used
                    // as truth values become tuple values.
                    leftExpr = convertTupleToValue(convertMbrToTuple(expr1));	// left expression for OR or XOR
                    expr2 = convertTupleToValue(convertMbrToTuple(expr2));	// right expression for OR or XOR
                    expr1=new BooleanExpression(leftExpr,expr2, relation.image.toUpperCase());
                    break;
                default:
                    jj_la1[48] = jj_gen;
                    return expr1;
                }
	}
    }

    final public AbstractExpression ExprFactor5() throws ParseException {
        Token relation=null;
	AbstractExpression expr1,expr2,leftExpr;

	// AND binds tighter than OR and XOR: a OR b AND c is a OR (b AND c).
	expr1=ExprFactor4();
	while(true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // Each AND takes the result so far as its left side: a AND b AND c gives
                // BooleanExpression(BooleanExpression(a, b, "AND"), c, "AND").
                case 15:
                    relation=jj_consume_token(15);	// AND
                    expr2=ExprFactor4();
                    leftExpr = convertTupleToValue(convertMbrToTuple(expr1));	// left expression for AND
                    expr2 = convertTupleToValue(convertMbrToTuple(expr2));	// right expression for AND
                    // The image is upper-cased, so and in any letter case reaches
                    // BooleanExpression as "AND".
                    expr1=new BooleanExpression(leftExpr,expr2, relation.image.toUpperCase());
                    break;
                default:
                    jj_la1[50] = jj_gen;
                    return expr1;
                }
	}
    }

    final public AbstractExpression ExprFactor4() throws ParseException {
        Token relation=null;
        AbstractExpression expr;
        AbstractExpression boolExpr;

        // NOT recurses into this method, so NOT NOT a nests two NOT nodes, and the operand of each
        // is converted to a value first.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 81:
            relation=jj_consume_token(81);	// NOT
            expr=ExprFactor4();
            expr = convertTupleToValue(convertMbrToTuple(expr));
            // A unary BooleanExpression carries null as its second operand.
            boolExpr = new BooleanExpression(expr,null, relation.image.toUpperCase());
            break;
        // Every other expression starter, including kind 130 for a leading sign, goes down to the
        // comparison level; any other kind fails here.
        case 8:
        case 10:
        case 11:
        case 12:
        case 18:
        case 20:
        case 25:
        case 26:
        case 27:
        case 30:
        case 31:
        case 33:
        case 34:
        case 35:
        case 40:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 49:
        case 53:
        case 54:
        case 55:
        case 56:
        case 59:
        case 61:
        case 62:
        case 66:
        case 73:
        case 74:
        case 75:
        case 77:
        case 80:
        case 85:
        case 86:
        case 89:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 99:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 121:
        case 122:
        case 126:
        case 127:
        case 130:
        case 132:
        case 134:
        case 138:
            boolExpr=ExprFactor3();
            break;
        default:
            jj_la1[51] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return boolExpr;
    }

    /* Comparison: both operands are converted to values. */
    final public AbstractExpression ExprFactor3() throws ParseException {
        Token token=null;
	AbstractExpression expr1,expr2,leftExpr;

	expr1=ExprFactor2();
	while(true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // Kind 128 covers the comparison operators, and its image, such as "=", is passed
                // as written without upper-casing. Comparisons group to the left: a = b = c
                // compares the result of a = b with c.
                case 128:
                    token=jj_consume_token(128);	// comparison operator
                    expr2=ExprFactor2();
                    leftExpr = convertTupleToValue(convertMbrToTuple(expr1));	// left expression for the comparison
                    expr2 = convertTupleToValue(convertMbrToTuple(expr2));	// right expression for the comparison
                    expr1=new BooleanExpression(leftExpr,expr2, token.image);
                    break;
                default:
                    jj_la1[52] = jj_gen;
                    return expr1;
                }
	}
    }

    /* Additive operators: both operands are converted to values. */
    final public AbstractExpression ExprFactor2() throws ParseException {
        Token token=null;
	AbstractExpression expr1,expr2,leftExpr;

	expr1=ExprFactor1();
	while(true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // Kind 130 is binary here because a left operand already exists. a - b + c gives
                // NumericExpression(NumericExpression(a, b, "-"), c, "+").
                case 130:
                    token=jj_consume_token(130);	// '+' or '-'
                    expr2=ExprFactor1();
                    leftExpr = convertTupleToValue(convertMbrToTuple(expr1));	// left operand
                    expr2 = convertTupleToValue(convertMbrToTuple(expr2));	// right operand
                    expr1=new NumericExpression(leftExpr,expr2, token.image);
                    break;
                default:
                    jj_la1[53] = jj_gen;
                    return expr1;
                }
	}
    }

    /* Multiplicative operators: both operands are converted to values. */
    final public AbstractExpression ExprFactor1() throws ParseException {
        Token token=null;
	AbstractExpression expr1,expr2,leftExpr;

	expr1=ExprFactor0();
	while(true) {
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                // Kind 131 binds tighter than 130: in a + b op c, this level builds b op c before
                // ExprFactor2 adds it to a.
                case 131:
                    token=jj_consume_token(131);
                    expr2=ExprFactor0();
                    leftExpr = convertTupleToValue(convertMbrToTuple(expr1));	// left operand
                    expr2 = convertTupleToValue(convertMbrToTuple(expr2));	// right operand
                    expr1=new NumericExpression(leftExpr,expr2, token.image);
                    break;
                default:
                    jj_la1[54] = jj_gen;
                    return expr1;
                }
	}
    }

    final public AbstractExpression ExprFactor0() throws ParseException {
	// Optional unary sign.
        Token unary=null;
	AbstractExpression expr;

	switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 130:
            // Only one sign is taken. A second sign is not a start token for ExprFactor0a, so --a
            // fails while -(-a) parses.
            unary=jj_consume_token(130);	// unary '+' or '-'
            break;
        default:
            jj_la1[55] = jj_gen;
            ;
        }
        // A leading '+' is consumed without creating a node, so +a parses exactly as a.
        expr = ExprFactor0a();
	// Single '-' unary: convert this to a special function.
	if (unary!=null && unary.image.equals("-")) {
		AbstractExpression leftExpr = convertTupleToValue(convertMbrToTuple(expr));
		// The one-operand NumericExpression constructor gets the converted operand and "-"; for -5
		// the operand is NumericExpression(5).
		expr = new NumericExpression(leftExpr, unary.image);
	}

	return expr;
    }

    final public AbstractExpression ExprFactor0a() throws ParseException {
        AbstractExpression expr,expr2;

	// A range is two ValueExprs joined by ':' with no conversion; [2019]:[2021] gives a
	// SetRangeSpecification of two identifiers. At most one ':' is taken, so in a:b:c the second
	// ':' is left for the caller, which then meets a token it does not expect.
	expr=ValueExpr(false,false);
	switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 137:
            jj_consume_token(137);	// ':'
            expr2=ValueExpr(false,false);
	    expr = new SetRangeSpecification(expr,expr2);
            break;
        default:
            jj_la1[56] = jj_gen;
            ;
	}
	return expr;
    }

    final public AbstractExpression ValueExpr(boolean bMemberToTuple,boolean bTupleToValue) throws ParseException {
        QualIdentSpecification qis=null;
        AbstractExpression expr1,expr2,expr3;
        String literalValue;
        Number constant_value;
        ArrayList list=null;
        ArrayList exprlist=null;

        // The first group covers forms that may be followed by a dot chain and an IS test: set and
        // member functions, identifiers, parenthesized forms and braced sets. The other cases
        // return without either.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
        case 11:
        case 12:
        case 18:
        case 25:
        case 26:
        case 27:
        case 30:
        case 33:
        case 35:
        case 40:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 49:
        case 53:
        case 54:
        case 55:
        case 59:
        case 66:
        case 77:
        case 80:
        case 85:
        case 86:
        case 89:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 112:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 126:
        case 134:
        case 138:
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 8:
            case 12:
            case 18:
            case 25:
            case 26:
            case 27:
            case 35:
            case 40:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 49:
            case 53:
            case 54:
            case 55:
            case 59:
            case 66:
            case 77:
            case 80:
            case 86:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 112:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
                expr1=SetFunction();
                break;
            case 11:
            case 30:
            case 33:
            case 85:
            case 89:
                expr1=MemberFunction();
                break;
            case 126:
                qis=QualIdentSpecification();
                // conversion is not done here but later during binding.
                expr1 = new IdentifierSpecification(qis);
                break;
            case 134:
            	// Parentheses hold either one expression for grouping or a comma-separated tuple.
            	jj_consume_token(134);	// '('
                expr2=Expression(false,false);
                // Series of exprs => tuple
            tuple_loop:
	        while (true) {
                        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
	                case 133:
		            jj_consume_token(133);	// ','
                            expr3=Expression(false,false);
                            // list is created only at the first comma, and the first element is
                            // added then, so a non-null list marks two or more elements; (a, b, c)
                            // ends with [a, b, c].
                            if (list==null){
		                list=new ArrayList();
                                list.add(expr2);
                            }
                            list.add(expr3);
                            break;
	                default:
		            jj_la1[57] = jj_gen;
	                    break tuple_loop;
		        }
	        }
                jj_consume_token(135);	// ')'
                if (list!=null) { // more than one element in tuple
                	AbstractExpression exprs[] = new AbstractExpression[list.size()];
                        list.toArray(exprs);
                        // The elements go into the tuple unconverted.
                        expr1=new TupleSpecification(exprs);
                }
                else
                        expr1=convertMbrToTuple(expr2);
                break;
            case 138:
            	jj_consume_token(138);	// '{'
                // The braces may be empty: {} gives a SetListSpecification over an empty list.
                exprlist=new ArrayList();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 8:
                case 10:
                case 11:
                case 12:
                case 18:
                case 20:
                case 25:
                case 26:
                case 27:
                case 30:
                case 31:
                case 33:
                case 34:
                case 35:
                case 40:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                case 49:
                case 53:
                case 54:
                case 55:
                case 56:
                case 59:
                case 61:
                case 62:
                case 66:
                case 73:
                case 74:
                case 75:
                case 77:
                case 80:
                case 81:
                case 85:
                case 86:
                case 89:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 99:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 121:
                case 122:
                case 126:
                case 127:
                case 130:
                case 132:
                case 134:
                case 138:
                    // Each element is a full expression with members turned into tuples, as in
                    // Set(); the case list includes 81 and 130 because elements may begin with NOT
                    // or a sign.
                    exprlist.add(Expression(true,false));
                set_loop:
                    while (true) {
                        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                        case 133:
                            jj_consume_token(133);	// ','
                            exprlist.add(Expression(true,false));
                            break;
                        default:
                            jj_la1[58] = jj_gen;
                            break set_loop;
                        }
                    }
                    break;
                default:
                    jj_la1[59] = jj_gen;
                    ;
                }
                jj_consume_token(139);	// '}'
                expr1=new SetListSpecification(exprlist);
                break;
            default:
                jj_la1[60] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 136:
                // The dot chain applies to whatever the first group produced, so {a, b}.Item(0)
                // and (a, b).Name are accepted by the grammar.
                expr1=DotFunctionSequence(expr1);
                break;
            default:
                jj_la1[61] = jj_gen;
                ;
            }
            // IS follows the dot chain, so x.Parent IS NULL tests the chain's result. IS NULL
            // builds an IsNullFunction; IS followed by a value start builds an IsFunction whose
            // right side is a ValueExpr without operators.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 60:
                jj_consume_token(60);	// IS
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 8:
                case 10:
                case 11:
                case 12:
                case 18:
                case 20:
                case 25:
                case 26:
                case 27:
                case 30:
                case 31:
                case 33:
                case 34:
                case 35:
                case 40:
                case 42:
                case 43:
                case 44:
                case 45:
                case 47:
                case 49:
                case 53:
                case 54:
                case 55:
                case 56:
                case 59:
                case 61:
                case 62:
                case 66:
                case 73:
                case 74:
                case 75:
                case 77:
                case 80:
                case 85:
                case 86:
                case 89:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 99:
                case 110:
                case 111:
                case 112:
                case 113:
                case 114:
                case 115:
                case 116:
                case 117:
                case 118:
                case 121:
                case 122:
                case 126:
                case 127:
                case 132:
                case 134:
                case 138:
                    expr2=ValueExpr(false,false);
                    expr1=new IsFunction(expr1,expr2);
                    break;
                case 82:
                    jj_consume_token(82);	// NULL
                    expr1=new IsNullFunction(expr1);
                    break;
                default:
                    jj_la1[62] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
                }
                break;
            default:
                jj_la1[63] = jj_gen;
                ;
            }
        	break;
        case 10:
        case 20:
        case 34:
        case 73:
        case 74:
        case 75:
        case 99:
        case 110:
        case 111:
        case 113:
        case 121:
        case 122:
            // Aggregation kinds are handled whole by NumericAggregationExpr and take neither a dot
            // chain nor IS.
            expr1 = NumericAggregationExpr();
            break;
        case 31:
            jj_consume_token(31);	// COALESCEEMPTY
            jj_consume_token(134);	// '('
            // COALESCEEMPTY needs at least one argument; each is converted to a value, and the
            // array keeps the written order.
            expr1=Expression(true,true);
            list=new ArrayList();
            list.add(expr1);

        coalesce_loop:
	    while (true) {
	        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
	        case 133:
                    jj_consume_token(133);	// ','
                    list.add(Expression(true,true));
                    break;
                default:
                    jj_la1[64] = jj_gen;
		    break coalesce_loop;
		}
	    }
            jj_consume_token(135);	// ')'

            AbstractExpression exprs[] = new AbstractExpression[list.size()];
            list.toArray(exprs);
            expr1=new CoalesceEmptyFunction(exprs);
            break;
        case 56:
            jj_consume_token(56);	// IIF
            jj_consume_token(134);	// '('
            // The condition and both branches are converted to values, as FILTER's condition is.
            expr1=TupleValueExpr();
            jj_consume_token(133);	// ','
            expr2=TupleValueExpr();
            jj_consume_token(133);	// ','
            expr3=TupleValueExpr();
            jj_consume_token(135);	// ')'

            expr1=new IifFunction(expr1,expr2,expr3);
            break;
        case 61:
            jj_consume_token(61);	// ISANCESTOR
            jj_consume_token(134);	// '('
            // ISANCESTOR takes two member expressions, both unconverted.
            expr1=MemberExpression();
            jj_consume_token(133);	// ','
            expr2=MemberExpression();
            jj_consume_token(135);	// ')'
            expr1=new IsAncestorFunction(expr1,expr2);
            break;
        case 62:
            jj_consume_token(62);	// ISEMPTY
            jj_consume_token(134);	// '('
            // ISEMPTY takes one value expression, so a member argument is wrapped into a tuple
            // value.
            expr1=TupleValueExpr();
            jj_consume_token(135);	// ')'
            expr1=new IsEmptyFunction(expr1);
            break;
        case 127:
            {
            	constant_value=NumericLiteralValue();
            }
            // A number becomes a NumericExpression over the Integer or Double that
            // NumericLiteralValue chose.
            expr1=new NumericExpression(constant_value);
            break;
        case 132:
            {
            	literalValue=StringLiteralValue();
            }
            // The string token's image is used as StringLiteralValue returns it, without a call to
            // GetStringConstantValue.
            expr1=new ValueExpression(new StringValue(literalValue));
            break;
        default:
            jj_la1[65] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }

        // The conversions run after any dot chain and IS test, so Tuple() on x.Parent wraps the
        // result of the whole chain.
        if(bMemberToTuple) {
        	expr1 = convertMbrToTuple(expr1);
        }
        if(bTupleToValue) {
        	expr1 = convertTupleToValue(expr1);
        }
        return expr1;
    }

    final public AbstractExpression NumericExpr() throws ParseException {
        AbstractExpression expr;
	
	expr=Expression(true,true);
	// Only a tuple turned into a value is cast. For [Measures].[Sales] the chain is
	// IdentifierSpecification, then TupleSpecification, then TupleValueExpression, then this
	// NumericExpression with the NUMERIC type; a literal such as 3 is returned unchanged.
	if (expr instanceof TupleValueExpression) {
		// single numeric tuple: should cast it to numeric
		expr = new NumericExpression(expr, AbstractValue.NUMERIC);
	}
        return expr;
    }

    final public AbstractExpression TupleValueExpr() throws ParseException {
	// A full expression with members turned into tuples and tuples into values; FILTER, IIF,
	// ISEMPTY, ORDER and calculated members use it.
	return Expression(true,true);
    }

    final public AbstractExpression Tuple() throws ParseException {
	// A ValueExpr without top-level operators, with members and identifiers turned into tuples;
	// WHERE and the first argument of RANK use it.
	return ValueExpr(true,false);
    }

    final public AbstractExpression MemberExpression() throws ParseException {
	// A ValueExpr with no conversion, so a member stays a member for the functions that take one.
	return ValueExpr(false,false);
    }

    final public AbstractExpression LevelOrDistanceSpecification() throws ParseException {
	// Accepts a full expression, operators included, so a computed distance such as n - 1 is
	// allowed; nothing is converted.
	return Expression(false,false);
    }

    final public String StringLiteralValue() throws ParseException {
        // Returns the image of one string token as produced by the token manager.
        return jj_consume_token(132).image;
    }

    final public Number NumericLiteralValue() throws ParseException {
        Token token;

        token=jj_consume_token(127);
        try {
		// Int parsing is tried first, so 42 gives Integer 42; 3.5 and 3000000000 fail as int and
		// give Double 3.5 and 3.0E9. Text that neither parses raises ParseException with the token
		// text.
		return new Integer(Integer.parseInt(token.image));
        }
        catch (Throwable e) {
		try {
			return new Double(Double.parseDouble(token.image));
		}
		catch(Throwable e1){
		}
		throw new ParseException(token.toString());
        }
    }

    final public AbstractExpression DotFunction(AbstractExpression current) throws ParseException {
        AbstractExpression fun_expr;
        String literalValue;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 36:
            jj_consume_token(36);	// CURRENTMEMBER
            // Most dot functions take no arguments and wrap current directly.
            fun_expr = new CurrentMemberFunction(current);
            break;
        case 37:
            jj_consume_token(37);	// DATAMEMBER
	    fun_expr = new DataMemberFunction(current);
            break;
        case 38:
            jj_consume_token(38);	// DEFAULTMEMBER
            fun_expr = new DefaultMemberFunction(current);
            break;
        case 50:
            jj_consume_token(50);	// FIRSTCHILD
            fun_expr = new FirstChildFunction(current);
            break;
        case 51:
            jj_consume_token(51);	// FIRSTSIBLING
            fun_expr = new FirstSiblingFunction(current);
            break;
        case 57:
            jj_consume_token(57);	// HIERARCHY
            fun_expr = new HierarchyFunction(current);
            break;
        case 64:
            jj_consume_token(64);	// LAG
            jj_consume_token(134);	// '('
            fun_expr=NumericExpr();
            jj_consume_token(135);	// ')'
            // LAG and LEAD take their offset through NumericExpr, so a tuple offset is cast to
            // numeric, and both pass false as the third argument.
            fun_expr = new LagFunction(current,fun_expr,false);
            break;
        case 65:
            jj_consume_token(65);	// LASTCHILD
            fun_expr = new LastChildFunction(current);
            break;
        case 67:
            jj_consume_token(67);	// LASTSIBLING
            fun_expr = new LastSiblingFunction(current);
            break;
        case 68:
            jj_consume_token(68);	// LEAD
            jj_consume_token(134);	// '('
            fun_expr=NumericExpr();
            jj_consume_token(135);	// ')'
            fun_expr = new LeadFunction(current,fun_expr,false);
            break;
        case 70:
            jj_consume_token(70);	// LEVEL
            fun_expr = new LevelFunction(current);
            break;
        case 76:
            jj_consume_token(76);	// NAME
            fun_expr = new NameFunction(current);
            break;
        case 78:
            jj_consume_token(78);	// NEXTMEMBER
            fun_expr = new NextMemberFunction(current);
            break;
        case 87:
            jj_consume_token(87);	// ORDINAL
            fun_expr = new OrdinalFunction(current);
            break;
        case 90:
            jj_consume_token(90);	// PARENT
            fun_expr = new ParentFunction(current);
            break;
        case 97:
            jj_consume_token(97);	// PREVMEMBER
            fun_expr = new PrevMemberFunction(current);
            break;
        case 98:
            jj_consume_token(98);	// PROPERTIES
            jj_consume_token(134);	// '('
            literalValue=StringLiteralValue();
            jj_consume_token(135);	// ')'
            // PROPERTIES accepts only a string literal, wrapped as a ValueExpression of a
            // StringValue and paired with the parser's comparator.
            fun_expr=new PropertiesFunction(current,new ValueExpression(new StringValue(literalValue)),m_comparator);
            break;
        case 119:
            jj_consume_token(119);	// UNIQUENAME
            fun_expr = new UniqueNameFunction(current);
            break;
        case 120:
            jj_consume_token(120);	// VALUE
            // .Value uses the two-argument TupleValueExpression with true, unlike the one-argument
            // form used by convertTupleToValue.
            fun_expr = new TupleValueExpression(current, true);
            break;
        default:
            jj_la1[66] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return fun_expr;
    }

    final public AbstractExpression SetToTupleDotFunction(AbstractExpression expr) throws ParseException {
	AbstractExpression index_expr;

	jj_consume_token(63);	// ITEM
        jj_consume_token(134);	// '('
	// The index goes through NumericExpr, so an identifier index is wrapped and cast to numeric.
	index_expr = NumericExpr();
        jj_consume_token(135);	// ')'
	return new ItemFunction(expr, index_expr);
    }

    final public AbstractExpression CubeSymbolToSetDotFunction(AbstractExpression expr) throws ParseException {
        AbstractSetSpecification set_expr;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 14:
            jj_consume_token(14);	// ALLMEMBERS
            // ALLMEMBERS and MEMBERS both build a MembersFunction; only ALLMEMBERS passes true.
            set_expr = new MembersFunction(expr,true);
            break;
        case 29:
            jj_consume_token(29);	// CHILDREN
            set_expr = new ChildrenFunction(expr);
            break;
        case 72:
            jj_consume_token(72);	// MEMBERS
            set_expr = new MembersFunction(expr);
            break;
        default:
            jj_la1[67] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return set_expr;
    }

    // Returns the option flag passed to DescendantsFunction.
    final public int DescendOption() throws ParseException {
        // Option kinds map to codes as follows: 104 to 0, 9 to 1, 23 to 2, 24 to 3, 105 to 4, 106
        // to 5, 107 to 6 and 69 to 7. Code 0 equals the default that SetFunction uses when no
        // option is written.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 9:
            jj_consume_token(9);
            return 1;
        case 23:
            jj_consume_token(23);
	    return 2;
        case 24:
            jj_consume_token(24);
	    return 3;
        case 69:
            jj_consume_token(69);
	    return 7;
        case 104:
            jj_consume_token(104);
	    return 0;
        case 105:
            jj_consume_token(105);
	    return 4;
        case 106:
            jj_consume_token(106);
	    return 5;
        case 107:
            jj_consume_token(107);
	    return 6;
        default:
            jj_la1[68] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
    }

    // Returns the ordering flag passed to OrderFunction.
    final public int OrderFlags() throws ParseException {
        // Kinds map to codes as follows: 17 to 0, 39 to 1, 21 to 2 and 22 to 3.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 17:
            jj_consume_token(17);
	    return 0;
        case 21:
            jj_consume_token(21);
	    return 2;
        case 22:
            jj_consume_token(22);
	    return 3;
        case 39:
            jj_consume_token(39);
	    return 1;
        default:
            jj_la1[69] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
    }

    final public boolean IsExcludeEmpty() throws ParseException {
        // Only aggregate kind 34 calls this; any token other than EXCLUDEEMPTY or INCLUDEEMPTY
        // after its comma is an error.
        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 48:
            jj_consume_token(48);	// EXCLUDEEMPTY
	    return true;
        case 58:
            jj_consume_token(58);	// INCLUDEEMPTY
	    return false;
        default:
            jj_la1[70] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
    }

    final public ArrayList WithList() throws ParseException {
        ArrayList list = new ArrayList(10);

        // Definitions follow each other without separators. Each must begin with MEMBER or SET,
        // and at least one is required after WITH.
        jj_consume_token(124);	// WITH
        list.add(WithSpec());
        while (true) {
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 71:
            case 108:
                list.add(WithSpec());
                break;
            default:
                jj_la1[71] = jj_gen;
                return list;
            }
        }
    }

    final public AbstractWithSpecification WithSpec() throws ParseException {
        QualIdentSpecification qis=null;
        AbstractWithSpecification spec;
        CalculatedMemberExpression calc_member=null;
        NamedSetExpression calc_set=null;
        Token operatorToken,numberToken;
	int solveOrder = 0;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 71:
            jj_consume_token(71);	// MEMBER
            qis=QualIdentSpecification();
            jj_consume_token(16);	// AS
            // The member's expression goes through CalculatedMemberExpr, which converts it to a
            // value.
            calc_member=CalculatedMemberExpr();
	    // An optional comma followed by SOLVE_ORDER = n sets the solve order; without it,
	    // solveOrder stays 0.
	    switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
	    case 133:
                jj_consume_token(133);	// ','
		jj_consume_token(109);	// SOLVE_ORDER
		operatorToken=jj_consume_token(128);	// '='
		numberToken=jj_consume_token(127);	// number
		// Kind 128 matches any comparison operator, so this image check is what restricts the
		// clause to "=" and rejects the others.
		if(operatorToken.image.equals("=")) {
			try {
				// n must fit an int: 3 gives solve order 3, and anything else raises
				// ParseException with the token text.
				solveOrder = Integer.parseInt(numberToken.image);
			}
			catch (Throwable e) {
				throw new ParseException(numberToken.toString());
			}
		}
		else {
			throw generateParseException();
		}
	        break;
	    default:
		jj_la1[72] = jj_gen;
	    }
            // The member name is wrapped into an IdentifierSpecification built from its qualified
            // parts.
            spec=new WithMemberSpecification(new IdentifierSpecification(qis),calc_member,solveOrder);
            break;
        case 108:
            jj_consume_token(108);	// SET
            qis=QualIdentSpecification();
            jj_consume_token(16);	// AS
            // A named set's expression goes through NamedSetExpr and therefore through Set().
            calc_set=NamedSetExpr();
            spec=new WithSetSpecification(new IdentifierSpecification(qis),calc_set);
            break;
        default:
            jj_la1[73] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return spec;
    }

    final public CalculatedMemberExpression CalculatedMemberExpr() throws ParseException {
        AbstractExpression expr;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
        case 10:
        case 11:
        case 12:
        case 18:
        case 20:
        case 25:
        case 26:
        case 27:
        case 30:
        case 31:
        case 33:
        case 34:
        case 35:
        case 40:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 49:
        case 53:
        case 54:
        case 55:
        case 56:
        case 59:
        case 61:
        case 62:
        case 66:
        case 73:
        case 74:
        case 75:
        case 77:
        case 80:
        case 81:
        case 85:
        case 86:
        case 89:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 99:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 121:
        case 122:
        case 126:
        case 127:
        case 130:
        case 132:
        case 134:
        case 138:
            expr=TupleValueExpr();
            break;
        case 140:
            // A pair of kind-140 tokens may enclose the expression; the resulting node is the same
            // as without them.
            jj_consume_token(140);
            expr=TupleValueExpr();
            jj_consume_token(140);
            break;
        default:
            jj_la1[74] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return new CalculatedMemberExpression(expr);
    }

    final public NamedSetExpression NamedSetExpr() throws ParseException {
        AbstractExpression expr;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 8:
        case 10:
        case 11:
        case 12:
        case 18:
        case 20:
        case 25:
        case 26:
        case 27:
        case 30:
        case 31:
        case 33:
        case 34:
        case 35:
        case 40:
        case 42:
        case 43:
        case 44:
        case 45:
        case 47:
        case 49:
        case 53:
        case 54:
        case 55:
        case 56:
        case 59:
        case 61:
        case 62:
        case 66:
        case 73:
        case 74:
        case 75:
        case 77:
        case 80:
        case 81:
        case 85:
        case 86:
        case 89:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
        case 99:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
        case 121:
        case 122:
        case 126:
        case 127:
        case 130:
        case 132:
        case 134:
        case 138:
            // The set is parsed by Set(), so it is always wrapped into a SetListSpecification.
            expr=Set();
            break;
        case 140:
            // The optional kind-140 pair is handled the same way as in CalculatedMemberExpr.
            jj_consume_token(140);
            expr=Set();
            jj_consume_token(140);
            break;
        default:
            jj_la1[75] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return new NamedSetExpression(expr);
    }

    final public AbstractExpression NumericAggregationExpr() throws ParseException {
        AbstractExpression expr=null,result_expr,set_expr1,tuple_expr;
        boolean excludeEmpty = false;
        int function;

        switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
        case 10:
        case 20:
        case 34:
        case 73:
        case 74:
        case 75:
        case 110:
        case 111:
        case 113:
        case 121:
        case 122:
            // excludeEmpty is forced true for codes 0 to 5. Only kind 34 (code 8) lets the query
            // choose, and it defaults to false.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 10:
                jj_consume_token(10);
    	        jj_consume_token(134);	// '('
                // Each aggregate takes a set and, except kind 34, an optional numeric expression;
                // expr stays null when the numeric expression is omitted.
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[79] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=4;
                excludeEmpty=true;
                break;
            case 20:
                jj_consume_token(20);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[81] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=1;
                excludeEmpty=true;
                break;
            case 34:
                jj_consume_token(34);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    // Kind 34 takes EXCLUDEEMPTY or INCLUDEEMPTY instead of a numeric expression,
                    // so expr stays null and excludeEmpty follows the word.
                    excludeEmpty=IsExcludeEmpty();
                    break;
                default:
                    jj_la1[82] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=8;
                break;
            case 73:
                jj_consume_token(73);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[78] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=3;
                excludeEmpty=true;
                break;
            case 74:
                jj_consume_token(74);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[77] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=2;
                excludeEmpty=true;
                break;
            case 75:
                jj_consume_token(75);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[80] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=5;
                excludeEmpty=true;
                break;
            case 110:
                jj_consume_token(110);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[85] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                // Kinds 121, 122, 110 and 111 use codes 100, 200, 300 and 400 and leave
                // excludeEmpty false, since StatsFunction does not receive it.
                function=300;
                break;
            case 111:
                jj_consume_token(111);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[86] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=400;
                break;
            case 113:
                jj_consume_token(113);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[76] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=0;
                excludeEmpty=true;
                break;
            case 121:
                jj_consume_token(121);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[83] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=100;
                break;
            case 122:
                jj_consume_token(122);
    	        jj_consume_token(134);	// '('
                set_expr1=Set();
                switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
                case 133:
                    jj_consume_token(133);	// ','
                    expr=NumericExpr();
                    break;
                default:
                    jj_la1[84] = jj_gen;
                    ;
                }
                jj_consume_token(135);	// ')'
                function=200;
                break;
            default:
                jj_la1[87] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
            }

            // 100, 200, 300 and 400 select the statistical functions.
            if (function!=100 && function!=200 && function!=300 && function!=400) {
                // Generic codes: 113 gives 0, 20 gives 1, 74 gives 2, 73 gives 3, 10 gives 4, 75
                // gives 5 and 34 gives 8. Kind 20 yields a GenericAggrFunction with code 1 and
                // excludeEmpty true, while kind 122 yields a StatsFunction with code 200.
                result_expr=new GenericAggrFunction(set_expr1,expr, function, excludeEmpty);
            }
            else {
                result_expr=new StatsFunction(set_expr1,expr, function);
            }
            break;
        case 99:
            jj_consume_token(99);	// RANK
            jj_consume_token(134);	// '('
            // RANK takes the tuple first through Tuple(), then the set, then an optional numeric
            // expression, with expr left null when omitted.
            tuple_expr=Tuple();
            jj_consume_token(133);	// ','
            set_expr1=Set();
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 133:
                jj_consume_token(133);	// ','
                expr=NumericExpr();
                break;
            default:
                jj_la1[88] = jj_gen;
                ;
            }
            jj_consume_token(135);	// ')'

            result_expr=new RankFunction(tuple_expr,set_expr1,expr);
            break;
        default:
            jj_la1[89] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
        }
        return result_expr;
    }

  final private boolean jj_2_1(int xla) {
    // The scan starts at the current token without consuming anything, and jj_la limits it to xla
    // tokens.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    // jj_3_1 returns true on mismatch, hence the negation. A full match throws LookaheadSuccess,
    // which also means true. jj_save then records the attempt for error reporting in every case.
    try { return !jj_3_1(); }
    catch(LookaheadSuccess ls) { return true; }
    finally { jj_save(0, xla); }
  }

  final private boolean jj_3_1() {
    // Scans '.' and then an identifier; true means the scan failed, the same convention
    // jj_scan_token uses.
    if (jj_scan_token(136)) return true;
    if (jj_scan_token(126)) return true;
    return false;
  }

  /**
   * When true, getToken counts from the scan position instead of the last consumed token.
   */
  public boolean lookingAhead = false;
  private boolean jj_semLA;
  /**
   * Counts consumed tokens. Choice points stamp it into jj_la1, so generateParseException can tell
   * which of them were tried at the failing position.
   */
  private int jj_gen;
  /**
   * One slot per choice point, 90 in all, indexed like the rows of the bitmask tables below.
   */
  final private int[] jj_la1 = new int[90];
  /**
   * Bitmask rows of expected kinds: for choice point i, bit j of jj_la1_k[i] stands for token kind
   * 32*k + j, and generateParseException reads kinds 0 to 140.
   */
  static private int[] jj_la1_0;
  static private int[] jj_la1_1;
  static private int[] jj_la1_2;
  static private int[] jj_la1_3;
  static private int[] jj_la1_4;
  static {
      // The tables are filled once, when the class loads, before any parser exists.
      jj_la1_0();
      jj_la1_1();
      jj_la1_2();
      jj_la1_3();
      jj_la1_4();
   }
   private static void jj_la1_0() {
      jj_la1_0 = new int[] {0, -837542656, 0, 0, 0, 0, 0, 268959744, 0, 0, 0, 0, 0, -837542656, 0, 0, 0, 0, 0, 0, 0, 0,
                0, -837542656, -837542656, -837542656, -837542656, -837542656, 0, 0, 0, 0, 0, 0, 0, 0, 0, 235147520,
                536887296, 0, 0, 0, -837542656, 0, -837542656, 0, -837542656, 1073743872, 0, 0, 32768, -837542656, 0, 0,
                0, 0, 0, 0, 0, -837542656, 1308891392, 0, -837542656, 0, 0, -837542656, 0, 536887296, 25166336, 6422528,
                0, 0, 0, 0, -837542656, -837542656, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1049600, 0, 1049600};
   }
   private static void jj_la1_1() {
      jj_la1_1 = new int[] {0, 1776467214, 0, 0, 0, 512, 512, 1, 0, 0, 0, 0, 0, 1776467214, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                1776467214, 1776467214, 1776467214, 1776467214, 1776467214, 0, 0, 0, 0, 0, 0, 0, 0, 0, 149077256,
                -2113142672, 0, 0, 0, 1776467214, 0, 1776467214, 0, 1776467214, 2, 0, 0, 0, 1776467214, 0, 0, 0, 0, 0,
                0, 0, 1776467214, 149077258, 0, 1776467214, 268435456, 0, 1776467214, 34340976, 0, 0, 128, 67174400, 0,
                0, 0, 1776467214, 1776467214, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 0, 4};
   }
   private static void jj_la1_2() {
      jj_la1_2 = new int[] {0, -94130684, 0, 0, 32768, 0, 0, 16777216, 0, 0, 0, 0, 0, -94294524, 0, 0, 0, 0, 0, 0, 0,
                0, 0, -94294524, -94294524, -94294524, -94294524, -94294524, 0, 0, 0, 0, 0, 0, 0, 0, 0, -129949692,
                75518299, 0, 0, 0, -94294524, 0, -94294524, 0, -94294524, 35651584, 1048576, 1048576, 0, -94163452, 0,
                0, 0, 0, 0, 0, 0, -94163452, -94298108, 0, -94032380, 0, 0, -94294524, 75518043, 256, 32, 0, 0, 128, 0,
                128, -94163452, -94163452, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3584, 0, 3584};
   }
   private static void jj_la1_3() {
      jj_la1_3 = new int[] {268435456, -964706296, 134217728, 0, 0, 0, 4, 96, 0, 0, 0, 0, 0, -964706296, 0, 0, 0, 0, 0,
                0, 0, 0, 0, -964706296, -964706296, -964706296, -964706296, -964706296, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                8192000, 25165830, 0, 0, 0, -964706296, 0, -964706296, 0, -964706296, 0, 536870912, 536870912, 0,
                -964706296, 0, 0, 0, 0, 0, 0, 0, -964706296, 1081933824, 0, -964706296, 0, 0, -964706296, 25165830, 0,
                3840, 0, 0, 4096, 0, 4096, -964706296, -964706296, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 100843520, 0,
                100843528};
   }
   private static void jj_la1_4() {
      jj_la1_4 = new int[] {0, 1108, 0, 32, 0, 0, 0, 0, 32, 32, 32, 32, 32, 1136, 32, 32, 32, 32, 32, 32, 32, 32, 32,
                1104, 1104, 1104, 1104, 1104, 32, 32, 32, 32, 32, 32, 32, 32, 32, 0, 0, 256, 32, 32, 1104, 32, 1104, 32,
                1104, 0, 0, 0, 0, 1108, 1, 4, 8, 4, 512, 32, 32, 1108, 1088, 256, 1104, 0, 32, 1104, 0, 0, 0, 0, 0, 0,
                32, 0, 5204, 5204, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 32, 0, 32, 0};
   }
  /**
   * Saved lookahead attempts, one chain per lookahead method; jj_2_1 is the only one, so there is
   * one slot.
   */
  final private JJCalls[] jj_2_rtns = new JJCalls[1];
  /**
   * True only while jj_rescan_token replays saved scans, which makes jj_scan_token record the
   * tokens it passes for the error message.
   */
  private boolean jj_rescan = false;
  /**
   * Counts successful consumes so that stale saved scans are cleared every 100.
   */
  private int jj_gc = 0;

  public MDXParser(InputStream stream) {
    // Line and column numbering start at 1.
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new MDXParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    // jj_la1 starts at -1, a value jj_gen never takes, so no choice point counts as tried before
    // parsing begins.
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    // Each lookahead slot gets an empty record for jj_save to fill.
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(InputStream stream) {
    // Resets position and error state so one instance can parse another input; the comparator is
    // kept.
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public MDXParser(Reader stream) {
    // The String constructors also pass through here, by way of a StringReader.
    jj_input_stream = new SimpleCharStream(stream, 1, 1);
    token_source = new MDXParserTokenManager(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(Reader stream) {
    jj_input_stream.ReInit(stream, 1, 1);
    token_source.ReInit(jj_input_stream);
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public MDXParser(MDXParserTokenManager tm) {
    // Uses an existing token manager; no character stream is created here.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  public void ReInit(MDXParserTokenManager tm) {
    // Swaps in another token manager and resets position and error state the same way as the other
    // ReInit overloads.
    token_source = tm;
    token = new Token();
    jj_ntk = -1;
    jj_gen = 0;
    for (int i = 0; i < 90; i++) jj_la1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJCalls();
  }

  final private Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    // Reuses a token already fetched by peeking or lookahead, or else fetches and links a new one,
    // so no token is read twice.
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    // The cached kind described the token just taken, so it is cleared.
    jj_ntk = -1;
    if (token.kind == kind) {
      // jj_gen advances only on a match, so choice points stamped before this consume drop out of
      // later error reports.
      jj_gen++;
      // Every 100 matches, saved scans from earlier generations drop their token reference, so
      // tokens behind the parser are no longer held by them.
      if (++jj_gc > 100) {
        jj_gc = 0;
        for (int i = 0; i < jj_2_rtns.length; i++) {
          JJCalls c = jj_2_rtns[i];
          while (c != null) {
            if (c.gen < jj_gen) c.first = null;
            c = c.next;
          }
        }
      }
      return token;
    }
    // On mismatch the position is restored, so the error refers to the last good token, and the
    // required kind is remembered in jj_kind for the expected list.
    token = oldToken;
    jj_kind = kind;
    throw generateParseException();
  }

  /**
   * Thrown to unwind a scan that matched everything it was asked to. As an Error it passes through
   * catch clauses for Exception, and one shared instance serves every scan.
   */
  private static final class LookaheadSuccess extends Error { }
  final private LookaheadSuccess jj_ls = new LookaheadSuccess();
  final private boolean jj_scan_token(int kind) {
    // jj_la is charged only when the scan steps past jj_lastpos; a token beyond the buffered chain
    // is fetched and linked in at that point.
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    // While replaying, the distance i from the consumed token to the scan position is recorded
    // with the kind expected there.
    if (jj_rescan) {
      int i = 0; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    if (jj_scanpos.kind != kind) return true;
    // With jj_la at 0 the scan has matched all it was allowed to, and throwing jj_ls ends it as a
    // success. For jj_2_1(2), '.' takes jj_la from 2 to 1 and the identifier takes it from 1 to 0,
    // and then this throw fires.
    if (jj_la == 0 && jj_scanpos == jj_lastpos) throw jj_ls;
    return false;
  }

  final public Token getNextToken() {
    // Advances one token without a kind check and starts a new generation, the same as a
    // successful consume.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    jj_gen++;
    return token;
  }

  final public Token getToken(int i) {
    // Peeks i tokens ahead without consuming, fetching and linking as needed; getToken(0) returns
    // the current token.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int j = 0; j < i; j++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  final private int jj_ntk() {
    // Peeks the kind of the next token and caches it in jj_ntk; a newly fetched token is linked
    // into token.next, so the next consume reuses it.
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }

  /**
   * Expected token sequences for the next ParseException, each one an int array of kinds.
   */
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  /**
   * The sequence being built during a rescan, up to 100 kinds long; jj_endpos is its current
   * length.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Builds sequences from the positions a rescan reports. A kind at the next position extends the
   * current sequence; any other position first saves the current one, if it is non-empty and not
   * already present, then restarts it at pos.
   */
  private void jj_add_error_token(int kind, int pos) {
    // Positions of 100 and beyond are ignored, matching the size of jj_lasttokens.
    if (pos >= 100) return;
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      jj_expentry = new int[jj_endpos];
      for (int i = 0; i < jj_endpos; i++) {
        jj_expentry[i] = jj_lasttokens[i];
      }
      boolean exists = false;
      for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
        int[] oldentry = (int[])(e.nextElement());
        if (oldentry.length == jj_expentry.length) {
          exists = true;
          for (int i = 0; i < jj_expentry.length; i++) {
            if (oldentry[i] != jj_expentry[i]) {
              exists = false;
              break;
            }
          }
          if (exists) break;
        }
      }
      if (!exists) jj_expentries.addElement(jj_expentry);
      // pos 0, which generateParseException uses as a final flush, saves the sequence without
      // starting a new one.
      if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
    }
  }

  public ParseException generateParseException() {
    // Starts from an empty list, so each exception describes only the current failure.
    jj_expentries.removeAllElements();
    boolean[] la1tokens = new boolean[141];
    for (int i = 0; i < 141; i++) {
      la1tokens[i] = false;
    }
    // A kind required by a failed consume is always expected; jj_kind is reset so that a later
    // error does not repeat it.
    if (jj_kind >= 0) {
      la1tokens[jj_kind] = true;
      jj_kind = -1;
    }
    for (int i = 0; i < 90; i++) {
      // Only choice points stamped with the current generation were tried at the failing token.
      // For SELECT ) FROM c, choice point 1 is stamped when ')' cannot start an axis, so the error
      // lists the axis starters along with FROM.
      if (jj_la1[i] == jj_gen) {
        // Bit j of word k marks kind 32*k + j.
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
          if ((jj_la1_1[i] & (1<<j)) != 0) {
            la1tokens[32+j] = true;
          }
          if ((jj_la1_2[i] & (1<<j)) != 0) {
            la1tokens[64+j] = true;
          }
          if ((jj_la1_3[i] & (1<<j)) != 0) {
            la1tokens[96+j] = true;
          }
          if ((jj_la1_4[i] & (1<<j)) != 0) {
            la1tokens[128+j] = true;
          }
        }
      }
    }
    // Each expected kind becomes a one-token sequence, in ascending kind order.
    for (int i = 0; i < 141; i++) {
      if (la1tokens[i]) {
        jj_expentry = new int[1];
        jj_expentry[0] = i;
        jj_expentries.addElement(jj_expentry);
      }
    }
    jj_endpos = 0;
    // Replays saved lookaheads to add longer sequences, such as '.' followed by an identifier, and
    // then flushes the last sequence.
    jj_rescan_token();
    jj_add_error_token(0, 0);
    int[][] exptokseq = new int[jj_expentries.size()][];
    for (int i = 0; i < jj_expentries.size(); i++) {
      exptokseq[i] = (int[])jj_expentries.elementAt(i);
    }
    // token is the last good token; ParseException also receives the sequences and the tokenImage
    // names from MDXParserConstants.
    return new ParseException(token, exptokseq, tokenImage);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

  final private void jj_rescan_token() {
    // Replays each saved scan whose reach went past the current generation, that is, one that read
    // beyond the failing point, with jj_rescan set so that jj_scan_token reports what it expected.
    jj_rescan = true;
    for (int i = 0; i < 1; i++) {
      JJCalls p = jj_2_rtns[i];
      do {
        if (p.gen > jj_gen) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  final private void jj_save(int index, int xla) {
    // Reuses the first record whose gen is not past jj_gen, or appends a new one, then stores the
    // start token, the limit and how far the scan reached.
    JJCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJCalls(); break; }
      p = p.next;
    }
    // gen is the generation at the token where the scan stopped. For xla 2 failing on its first
    // token, jj_la is 1 and gen is jj_gen + 1; a scan that matched both tokens leaves jj_la at 0
    // and gen at jj_gen + 2.
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  /**
   * One saved scan: the generation it reached, its start token, its lookahead limit and the next
   * record in its chain.
   */
  static final class JJCalls {
    int gen;
    Token first;
    int arg;
    JJCalls next;
  }

}
