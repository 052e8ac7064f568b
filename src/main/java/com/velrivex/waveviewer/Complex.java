/*
 * Holds a complex number as two mutable doubles. The methods come in two styles: the C-prefixed
 * ones take all their operands as arguments, ignore the receiver's own value and return a new
 * object, while Product and Div use this as the left operand. Every division by a zero magnitude
 * returns 0+0i instead of an infinity or NaN.
 */
package com.velrivex.waveviewer;

public class Complex
{
    double real = 0.0;
    double imag = 0.0;
    
	public Complex()
	{
	}

	public Complex( double re, double im )
	{
		real = re;
		imag = im;
	}

	public Complex CSum( Complex a, Complex b)
	{
		Complex r = new Complex();	
		r.real = a.real + b.real;
		r.imag = a.imag + b.imag;
		return r;
	}

	public Complex CProduct( Complex a, Complex b)
	{
		Complex r = new Complex();	
		r.real = a.real*b.real - a.imag*b.imag;
		r.imag = a.real*b.imag + a.imag*b.real;
		return r;
	}

	public Complex CSub( Complex a, Complex b)
	{
		Complex r = new Complex();	
		r.real = a.real - b.real;
		r.imag = a.imag - b.imag;
		return r;
	}

	/**
	 * Multiplies by the conjugate and divides by the squared magnitude; for example (1+2i)/(3+4i)
	 * gives (3+8)/25 = 0.44 real and (6-4)/25 = 0.08 imaginary.
	 */
	public Complex CDiv( Complex a, Complex b)
	{
		Complex r = new Complex();	
		if( (( b.real*b.real)+( b.imag*b.imag)) == 0 )
		{
			r.real = 0.0;
			r.imag = 0.0;
		}
		else
		{
			r.real = ((a.real*b.real)+(a.imag*b.imag))/(( b.real*b.real)+( b.imag*b.imag));
			r.imag = (a.imag*b.real-a.real*b.imag)/(( b.real*b.real)+( b.imag*b.imag));
		}
		return r;
	}
	
	public Complex CDiv( Complex a, float b )
	{
		Complex r = new Complex();
		if( b == 0.0)
		{
			r.real = 0.0;
			r.imag = 0.0;
		}
		else
		{
			r.real = (a.real / b);
			r.imag = (a.imag / b);
		}
		return r;
	}	

	/**
	 * Square root of a real float: -4 gives 0+2i, and 9 gives 3+0i.
	 */
	public Complex CSqrt2(float z)
	{
		Complex cs = new Complex();
	
		if (z >= 0.0)
		{
			cs.real = Math.sqrt(z);
			cs.imag = 0.0;
		}
		else
		{
			cs.real = 0.0;
			cs.imag = Math.sqrt(Math.abs(z));
		}
		return cs;
	}

	/**
	 * Computes e^re times (cos im + i sin im); the terms multiplied by 0.0 add nothing to the
	 * result.
	 */
	public Complex CExp( Complex a)
	{
		Complex r = new Complex();	
		double ex, wk1, wk2;
		
		wk1 = Math.cos(a.imag);
		wk2 = Math.sin(a.imag);
		ex = Math.exp(a.real);
		
		r.real = ex*wk1 - wk2*0.0;
		r.imag = ex*wk2 + wk1*0.0;
		return r;
	}

	/**
	 * Works in polar form: the magnitude is square-rooted twice to give sqrt(|z|), and the angle
	 * from atan2, which lies in (-π, π], is halved, so the real part is never negative. For
	 * example -4+0i gives t = π and r = 2, about 0+2i.
	 */
	public Complex CSqrt( Complex z )
	{
		Complex cs = new Complex();
		
		double     t,r;
			
		t = Math.atan2(z.imag, z.real);
		
		r = z.real*z.real+z.imag*z.imag;
		r = Math.sqrt(r);
		r = Math.sqrt(r);
		
		cs.real = r * Math.cos(t/2.0);
		cs.imag = r * Math.sin(t/2.0);
		
		return cs;
	}	
	
	public Complex CConjugate( Complex a )
	{
		Complex r = new Complex();	
		r.real = a.real;
		r.imag = a.imag * -1.0;
		return r;
	}
	
	/**
	 * Returns the polar form packed into a Complex, with the magnitude in real and the angle in
	 * radians in imag.
	 */
	public Complex CPhase( Complex a )
	{
		Complex r = new Complex();	
		r.real = Math.sqrt(a.real*a.real+a.imag*a.imag);
		r.imag = Math.atan2(a.imag, a.real); 
		return r;
	}

	public double CAbs( Complex c )
	{
		return Math.sqrt(c.real*c.real+c.imag*c.imag);
	}

	public double getReal( )
	{
		return real;
	}
	

	public double getImag( )
	{
		return imag;
	}

	public Complex Product( Complex a )	
	{
		double re = real*a.getReal() - imag * a.getImag();
		double im = real*a.getImag() + imag * a.getReal();
		return new Complex( re, im );
	}
	/**
	 * The same formula as CDiv, but with this as the dividend and a as the divisor.
	 */
	Complex Div( Complex a )	
	{
		double re, im;

		if( (( a.getReal()*a.getReal())+( a.getImag()*a.getImag())) == 0.0 )
		{
			re = 0.0;
			im = 0.0;
		}
		else
		{
			re = ((real*a.getReal())+(imag*a.getImag()))/(( a.getReal()*a.getReal())+( a.getImag()*a.getImag()));
			im = (imag*a.getReal()-real*a.getImag())/(( a.getReal()*a.getReal())+( a.getImag()*a.getImag()));
		}
		Complex r = new Complex( re, im );

		return r;
	}

	Complex Div( double a )	
	{
		double re, im;

		if( a == 0.0 )
		{
			re = 0.0;
			im = 0.0;
		}
		else
		{
			re = real/a;
			im = imag/a;
		}
		Complex r = new Complex( re, im );

		return r;
	}
}
