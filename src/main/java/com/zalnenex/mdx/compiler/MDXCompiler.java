/*
 * Compiles an MDX query string into an execution plan. It loads config properties, initializes
 * stats when they are enabled, and parses the text into a select statement. It then resolves
 * names, verifies the statement, builds the axes and slicer, and passes them to Optimize along
 * with the cube cache. Grammar and lexical errors both come out as a syntax error. Any failure
 * after parsing releases the cube held by the execution context before the exception leaves
 * Compile.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.MDXConfig;
import com.zalnenex.mdx.compiler.parser.MDXParser;
import com.zalnenex.mdx.compiler.parser.TokenMgrError;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.Comparator;

public class MDXCompiler extends AbstractCompiler
{
    private SelectStatement mStatement;
    private String mStmtString;

    private Comparator m_comparator;

    public MDXCompiler(String stmtString)
    {
    	this(stmtString, StringValue.getStringComparator());
    }

    public MDXCompiler(String stmtString, Comparator comparator)
    {
        mStmtString = stmtString;
        mStatement = null;
        m_comparator = comparator;
    }

    public ExecutionPlan Compile(ExecutionContext execContext) throws CubeException
    {
        VerificationContext verificationContext;
        EvaluationContext evaluationContext = null;

        verificationContext = new VerificationContext(execContext);

        // load config properties
        MDXConfig.loadConfigProperties(execContext);
        
        // init stats if enabled
        if(execContext.getStatsInfo().isStatsEnabled())
        	execContext.getStatsInfo().initStats();

        // parse MDX query
        try
        {
            Parse();
        }
        catch(com.zalnenex.mdx.compiler.parser.ParseException e)
        {
            // Lexical errors arrive here too, because Parse converts them to ParseException, so
            // both kinds become a SyntaxError with the parser's message. This happens before the
            // try below, so the cube-release handlers are not reached on this path.
            throw new CubeException.SyntaxError(e.getLocalizedMessage());
        }

		// resolve, verify and build the execution plan; release the cube on failure
        try {
	        mStatement.ResolveNames(verificationContext);
	        mStatement.Verify(verificationContext);

	        evaluationContext = new EvaluationContext(verificationContext.getCubeInstance().getCubeCache(), mStatement.getLocalMetadata(), execContext);
	        execContext.setIdAndLogQuery(mStmtString);
	        mAxes = mStatement.BuildAxes(evaluationContext);
	        mSlicer = mStatement.mSlicerTuple;

	        return Optimize(execContext, verificationContext.getCubeInstance().getCubeCache());
        }
        catch (CubeException e) {
        	// A CubeException is rethrown unchanged once the cube is released; only other
        	// exceptions are wrapped as UnexpectedException.
        	execContext.releaseCube();
        	throw e;
        }
        catch (Exception e) {
        	execContext.releaseCube();
		throw new CubeException.UnexpectedException(e);
        }
    }

    private void Parse() throws com.zalnenex.mdx.compiler.parser.ParseException
    {
        try {
        	mStatement = new MDXParser(mStmtString, m_comparator).SingleSelectStatement();
		} catch (TokenMgrError e) {
			throw new com.zalnenex.mdx.compiler.parser.ParseException(e.getMessage());
		}
    }
}
